package com.branodex.hy.bean;

public class CourseBean {
//    业務字段描述
//    Id:培訓ID
//    ArrangeName:安排名称
//    BeginTime:课程开始时间
//    EndTime:课程结束时间
//    FreeLearnHoust:已学时长
//    haveHoust:无效学习时长
//    effectiveHoust:有效学习时长
//    cwCount:不合格次数
//    OverCount:合格次数
//    TotalScore:总分
//    Folder:文件夹
//    CourseType:课程类别 public,private,freepublic


    public String BeginTime;
    /**
     * Times and durations are strings. Convert them before comparing or adding.
     */
    public String EndTime;
    public String FreeLearnHoust;
    /**
     * 无效学习时间
     */
    public String haveHoust;
    /**
     * 上课有效时间
     */
    public String effectiveHoust;
    public String cwCount;          //错误次数
    public  String OverCount;        //合格次数
    public  String Folder;
    public  String CourseType;
    /**
     * TotalScore and Id are int, so an unset value reads as 0.
     */
    public  int TotalScore;
    public  int Id;
    public  String ArrangeName;
    public  String ShouldHoursLong;

}
