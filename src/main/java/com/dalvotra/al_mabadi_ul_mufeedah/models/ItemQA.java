/*
 * Plain bilingual record of one numbered question with its answer, chapter, section and proof,
 * each kept as an English string and an Arabic string. Values come in through the ten-argument
 * constructor, the setters or a Parcel, and go out only through the getters. The class does not
 * implement Parcelable, so the Parcel constructor only fixes the field order that a parcel must
 * follow to be read here.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.models;

import android.os.Parcel;

public class ItemQA {
    private String questionEN, questionAR, answerEN, answerAR,
    chapterEN, chapterAR, sectionEN, sectionAR, proofEN, proofAR;
    /**
     * Stays 0 after the no-argument constructor until setQuestionNo is called.
     */
    private int questionNo;

    public ItemQA() {
    }

    /**
     * Leaves proofEN and proofAR null, so they can be set only through setProofEN, setProofAR or
     * the Parcel constructor.
     */
    public ItemQA(int questionNo, String questionEN, String questionAR, String answerEN, String answerAR, int chapterNo, String chapterEN, String chapterAR, String sectionEN, String sectionAR) {
        this.questionNo = questionNo;
        this.questionEN = questionEN;
        this.questionAR = questionAR;
        this.answerEN = answerEN;
        this.answerAR = answerAR;
        this.chapterEN = chapterEN;
        this.chapterAR = chapterAR;
        this.sectionEN = sectionEN;
        this.sectionAR = sectionAR;
    }

    /**
     * Reads the number first and then the ten strings in English and Arabic pairs, in this order:
     * question, answer, chapter, section and proof. A parcel written in any other order would fill
     * the wrong fields.
     */
    protected ItemQA(Parcel in) {
        questionNo = in.readInt();
        questionEN = in.readString();
        questionAR = in.readString();
        answerEN = in.readString();
        answerAR = in.readString();
        chapterEN = in.readString();
        chapterAR = in.readString();
        sectionEN = in.readString();
        sectionAR = in.readString();
        proofEN = in.readString();
        proofAR = in.readString();
    }


    public int getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestionEN() {
        return questionEN;
    }

    public void setQuestionEN(String questionEN) {
        this.questionEN = questionEN;
    }

    public String getQuestionAR() {
        return questionAR;
    }

    public void setQuestionAR(String questionAR) {
        this.questionAR = questionAR;
    }

    public String getAnswerEN() {
        return answerEN;
    }

    public void setAnswerEN(String answerEN) {
        this.answerEN = answerEN;
    }

    public String getAnswerAR() {
        return answerAR;
    }

    public void setAnswerAR(String answerAR) {
        this.answerAR = answerAR;
    }

    public String getChapterEN() {
        return chapterEN;
    }

    public void setChapterEN(String chapterEN) {
        this.chapterEN = chapterEN;
    }

    public String getChapterAR() {
        return chapterAR;
    }

    public void setChapterAR(String chapterAR) {
        this.chapterAR = chapterAR;
    }

    public String getSectionEN() {
        return sectionEN;
    }

    public void setSectionEN(String sectionEN) {
        this.sectionEN = sectionEN;
    }

    public String getSectionAR() {
        return sectionAR;
    }

    public void setSectionAR(String sectionAR) {
        this.sectionAR = sectionAR;
    }

    public String getProofEN() {
        return proofEN;
    }

    public void setProofEN(String proofEN) {
        this.proofEN = proofEN;
    }

    public String getProofAR() {
        return proofAR;
    }

    public void setProofAR(String proofAR) {
        this.proofAR = proofAR;
    }
}
