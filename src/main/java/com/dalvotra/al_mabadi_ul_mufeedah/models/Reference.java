/*
 * Holds one cited passage in Arabic and English, its book name and an int REF_FOR_ANS, and is
 * Parcelable so that lists of references can travel inside a DataView. Fields are filled only
 * through setters or a parcel, and writeToParcel and the Parcel constructor use the same order.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Reference implements Parcelable {
    private String REF_TEXT_AR, REF_TEXT_EN, REF_BOOK;
    /**
     * Stays 0 unless setREF_FOR_ANS or a parcel sets it.
     */
    private int REF_FOR_ANS;

    public Reference() {
    }

    /**
     * Reads the three strings and then the int, mirroring writeToParcel, so any change here must
     * be made there too.
     */
    protected Reference(Parcel in) {
        REF_TEXT_AR = in.readString();
        REF_TEXT_EN = in.readString();
        REF_BOOK = in.readString();
        REF_FOR_ANS = in.readInt();
    }

    public static final Creator<Reference> CREATOR = new Creator<Reference>() {
        @Override
        public Reference createFromParcel(Parcel in) {
            return new Reference(in);
        }

        @Override
        public Reference[] newArray(int size) {
            return new Reference[size];
        }
    };

    public String getREF_TEXT_AR() {
        return REF_TEXT_AR;
    }

    public void setREF_TEXT_AR(String REF_TEXT_AR) {
        this.REF_TEXT_AR = REF_TEXT_AR;
    }

    public String getREF_TEXT_EN() {
        return REF_TEXT_EN;
    }

    public void setREF_TEXT_EN(String REF_TEXT_EN) {
        this.REF_TEXT_EN = REF_TEXT_EN;
    }

    public String getREF_BOOK() {
        return REF_BOOK;
    }

    public void setREF_BOOK(String REF_BOOK) {
        this.REF_BOOK = REF_BOOK;
    }

    public int getREF_FOR_ANS() {
        return REF_FOR_ANS;
    }

    public void setREF_FOR_ANS(int REF_FOR_ANS) {
        this.REF_FOR_ANS = REF_FOR_ANS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(REF_TEXT_AR);
        dest.writeString(REF_TEXT_EN);
        dest.writeString(REF_BOOK);
        dest.writeInt(REF_FOR_ANS);
    }
}
