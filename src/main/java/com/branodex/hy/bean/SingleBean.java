package com.branodex.hy.bean;

import java.io.Serializable;

/**
 * 单个课程详情
 */
public class SingleBean implements Serializable  {


//    xName:课程名称
//    shipl：课程评论数量
//    commenter:评论人姓名
//    commentBt:评论标题
//    commDay:评论时间




    public String commentBt;

    /**
     * An int rather than a boolean, so the value is stored as given.
     */
    public int hadComm;

    public String commenter;

    public int shipl;
    public String commDay;
    public int xId;
    public String xName;


}
