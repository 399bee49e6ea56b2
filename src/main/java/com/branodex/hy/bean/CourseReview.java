/*
 * Holds one review entry: reviewer name and image, comment text, its day, and an integer shipl.
 */
package com.branodex.hy.bean;

public class CourseReview {


    /**
     * Fields are public and also have accessors, so direct writes and setter calls change the same
     * state.
     */
    public String RealName;
    public String UserImage;
    public String comment;
    public String commDay;
    /**
     * The only int field; its accessors pass the value through without checks.
     */
    public int    shipl;

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getShipl() {
        return shipl;
    }

    public void setShipl(int shipl) {
        this.shipl = shipl;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommDay() {
        return commDay;
    }

    public void setCommDay(String commDay) {
        this.commDay = commDay;
    }
}
