package com.branodex.hy.bean;

/**
 * Holds one question post: id, title, content, editor name, like and dislike counts, room and logo
 * links, and answer count.
 */
public class Qusttionbean {

    /**
     * ID:94
     * Title:问题标题
     * xContent
     * EditUserName:
     * LikeCount:点赞
     * unLikeCount:踩
     * RoomUrl
     * LogoUrl：图片
     * AnswersCount:回答数量
     *
     */


    public int ID;

    public String Title;
    public String xContent;
    public String EditUserName;


    /**
     * Counts are strings, unlike the int ID, so they need parsing before comparison or arithmetic.
     */
    public String LikeCount;
    public String unLikeCount;

    public String RoomUrl;
    public String LogoUrl;
    public String AnswersCount;



}
