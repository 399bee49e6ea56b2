package com.branodex.hy.bean;

import java.io.Serializable;

/**
 * Holds one exam record row: view permissions, page count, ids, name, score values, teacher name,
 * sweep time and date. Every field is public and also has a plain getter and setter pair with no
 * checks, so both routes change the same state. Accessor names keep the lower-case letter after
 * the first one, for example getaId for aId and getsFraction for sFraction.
 */
public class RecordEntity implements Serializable{
//    业務字段描述
//    pages：返回分页总数
//    sDateTime：试卷考试时间
    public int allowViewResults;
    public int allowViewPaper;
    /**
     * Paging total stored on each row, so every row of one reply may carry the same value.
     */
    public int pages;
    public int srId;
    public int aId;
    public String aName;
    /**
     * This score is an int while aScore below is a string, so comparing them needs a parse or a
     * conversion.
     */
    public int sFraction;
    public String teacherReal;
    /**
     * Stored as a whole number with no unit attached.
     */
    public int aSweepTime;
    public String aScore;
    public String aJiGen;
    /**
     * Kept as a string, so any date ordering or formatting is left to the caller.
     */
    public String sDateTime;

    public int getAllowViewResults() {
        return allowViewResults;
    }

    public void setAllowViewResults(int allowViewResults) {
        this.allowViewResults = allowViewResults;
    }

    public int getAllowViewPaper() {
        return allowViewPaper;
    }

    public void setAllowViewPaper(int allowViewPaper) {
        this.allowViewPaper = allowViewPaper;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getSrId() {
        return srId;
    }

    public void setSrId(int srId) {
        this.srId = srId;
    }

    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public int getsFraction() {
        return sFraction;
    }

    public void setsFraction(int sFraction) {
        this.sFraction = sFraction;
    }

    public String getTeacherReal() {
        return teacherReal;
    }

    public void setTeacherReal(String teacherReal) {
        this.teacherReal = teacherReal;
    }

    public int getaSweepTime() {
        return aSweepTime;
    }

    public void setaSweepTime(int aSweepTime) {
        this.aSweepTime = aSweepTime;
    }

    public String getaScore() {
        return aScore;
    }

    public void setaScore(String aScore) {
        this.aScore = aScore;
    }

    public String getaJiGen() {
        return aJiGen;
    }

    public void setaJiGen(String aJiGen) {
        this.aJiGen = aJiGen;
    }

    public String getsDateTime() {
        return sDateTime;
    }

    public void setsDateTime(String sDateTime) {
        this.sDateTime = sDateTime;
    }
}
