/*
 * Holds one entry made of an ID, a title, a question, a list of answer strings, a list of
 * Reference objects and a footnote, and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the six fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The references are rebuilt with
 * Reference.CREATOR. The getters and setters hand out and store the list objects themselves, so
 * changes made through a returned list show up in this object.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DataView implements Parcelable {
    int ID;
    String TITLE, QUESTION;
                        List<String> ANSWER;
ArrayList<Reference> REF;
    private String FOOTNOTE;

    public DataView() {
    }

    public DataView(int ID, String TITLE, String QUESTION, List<String> ANSWER, ArrayList<Reference> REF, String FOOTNOTE) {
        this.ID = ID;
        this.TITLE = TITLE;
        this.QUESTION = QUESTION;
        this.ANSWER = ANSWER;
        this.REF = REF;
        this.FOOTNOTE = FOOTNOTE;
    }

    /**
     * Reads ID, TITLE, QUESTION, ANSWER, REF and FOOTNOTE in exactly the order writeToParcel
     * writes them, so swapping any two reads would misalign every later value.
     */
    protected DataView(Parcel in) {
        ID = in.readInt();
        TITLE = in.readString();
        QUESTION = in.readString();
        ANSWER = in.createStringArrayList();
        REF = in.createTypedArrayList(Reference.CREATOR);
        FOOTNOTE = in.readString();
    }

    /**
     * Android requires this static field named CREATOR to rebuild instances, and newArray only
     * allocates an array of nulls.
     */
    public static final Creator<DataView> CREATOR = new Creator<DataView>() {
        @Override
        public DataView createFromParcel(Parcel in) {
            return new DataView(in);
        }

        @Override
        public DataView[] newArray(int size) {
            return new DataView[size];
        }
    };

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return TITLE;
    }

    public void setTitle(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getQuestion() {
        return QUESTION;
    }

    public void setQuestion(String QUESTION) {
        this.QUESTION = QUESTION;
    }

    /**
     * Returns the ANSWER list, the same one setDescription stores.
     */
    public List<String> getDescription() {
        return ANSWER;
    }

    public void setDescription(List<String> ANSWER) {
        this.ANSWER = ANSWER;
    }

    public ArrayList<Reference> getRef() {
        return REF;
    }

    public void setRef(ArrayList<Reference> REF) {
        this.REF = REF;
    }

    public String getFOOTNOTE() {
        return FOOTNOTE;
    }

    public void setFOOTNOTE(String FOOTNOTE) {
        this.FOOTNOTE = FOOTNOTE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(TITLE);
        dest.writeString(QUESTION);
        // A null list is written as a marker, so it comes back as null rather than as an empty
        // list.
        dest.writeStringList(ANSWER);
        dest.writeTypedList(REF);
        dest.writeString(FOOTNOTE);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
