package com.branodex.hy.bean;

/**
 * 考试记录
 */
public class ExamRecord {

//    返回字段:
//    Score：用户得分
//    TotalPassScore：试卷总分
//    PaperId：试卷Id
//    UserTimed：用时
//    IsPass：是否通过0-未通过；1-通过；
//    GUID：记录GUID
//    ExamTime：考试时间
//    ArrangeId：用户安排id



    public String Score;
    /**
     * Every value here, scores and IsPass included, is a string, so compare IsPass as the text "0"
     * or "1".
     */
    public String TotalPassScore;
    public String PaperId;
    public String UserTimed;
    public String IsPass;
    public String GUID;
    public String ExamTime;
    public String ArrangeId;
    public String ArrangeName;
}
