package com.branodex.hy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one paper or exam entry: ids, scores, counts of each question kind, timing, seller and
 * download details. Most fields are public; accessors cover only some of them, for example name,
 * PaperId and title. danxuan, panduan and lunshu have none and are read directly. Field
 * initializers set ints to 0 and several strings to empty, so a fresh instance has defaults before
 * any data is copied in.
 */
public class Papers implements Serializable {
    /**
     * OrderNo :
     * ViewedCount : 0
     * AutoScore : 0
     * HandScore : 0
     * PassScore : 60
     * TotalScore : 100
     * RightCount : 0
     * ErrorCount : 0
     * PaperId : 1
     * pid : 0
     * id : 6
     * name : 试卷名称6
     * sweeptime : 25
     * SellId :
     * SellOrgName :
     * SubmitTime :
     * Price :
     * danxuan : 0
     * duoxuan : 0
     * tiankong : 0
     * wenda : 0
     * lunshu:3
     */
    public Papers(){


    }
    /**
     * Field initializers run before this body, so title, danxuan and duoxuan replace their
     * defaults. Every other field keeps its initializer, for example PaperId "" and level 1, or
     * stays null, for example desc.
     */
    public Papers(String title ,int danxuan,int duoxuan){
        this.title = title;
        this.danxuan = danxuan;
        this.duoxuan = duoxuan;
    }
    /**
     * Set explicitly so the serialization identifier is not the computed default, which changes
     * whenever members change.
     */
    private static final long serialVersionUID = 1L;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubmitTime() {
        return SubmitTime;
    }

    public void setSubmitTime(String submitTime) {
        SubmitTime = submitTime;
    }

    public String getPaperId() {
        return PaperId;
    }

    public void setPaperId(String paperId) {
        PaperId = paperId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDuoxuan() {
        return duoxuan;
    }

    public void setDuoxuan(int duoxuan) {
        this.duoxuan = duoxuan;
    }

    public int getTiankong() {
        return tiankong;
    }

    public void setTiankong(int tiankong) {
        this.tiankong = tiankong;
    }

    public int getWenda() {
        return wenda;
    }

    public void setWenda(int wenda) {
        this.wenda = wenda;
    }


    /**
     * Score and count fields start at 0 and these id strings at "", so code that reads them before
     * data arrives gets those values rather than null.
     */
    public String OrderNo = "";
    public int ViewedCount = 0;
    public int AutoScore = 0;
    public int HandScore = 0;
    public int PassScore = 0;
    public int TotalScore = 0;
    public int RightCount =0;
    public int ErrorCount = 0;
    public String PaperId ="";//试/题ID
    public String pid= "";
    public String id="";
    public String title;//试/题名称
    public String desc;
    public int danxuan = 0;
    public int duoxuan = 0;
    public int tiankong = 0;
    public int wenda = 0;
    public int panduan = 0;
    public int lunshu = 0;
    public int sweeptime = 0;// 答题时间
    /**
     * Fields without initializers, such as this and SubmitTime, Price and url, start null.
     */
    public String SellOrgName;
    public String SellOrgId ="";
    public String SubmitTime;//考试时间
    public String Price;
    public int count = 0;// 点赞人数
    public String name ="";// 试题开始时间 结束时间 都用name表示
    /**
     * 是否可以下载
     */
    public boolean allowdownload;
    /**
     * No initializer, so it stays null until a list is assigned.
     */
    public ArrayList<String> backup_url;
    public String url;

    /*自定义使用添加的字段*/
    public int category;//是否是试卷数
    /**
     * Defaults to "", unlike BeginTime and EndTime below, which start null.
     */
    public String available = "";//可以考试的时间

    public String LibraryId;
    public String SellId;
    public String BeginTime;
    public String EndTime;
    public String LearnedTime;  //安排培训已学时长
    public String LearnTime;  //安排培训时长
    public String ArrangeName; //培训名称
    public String CommentType;
    /**
     * A new instance defaults to false here and to level 1 below, whichever constructor is used.
     */
    public boolean is_category = false;// 分类还是办法
    public int level = 1;
}
