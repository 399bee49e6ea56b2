package com.branodex.hy.bean;

/**
 * 每日一练  问题集合
 */
public class DaysTrainingBean {
//    业务字段描述
//    eId : 试题ID
//    eTitle：题目标题


    public int eId;

    public String eTitle;

    public String Answer;

    /**
     * ID and eId are separate fields. The list above names only eId as the question ID.
     */
    public int ID;

    public String Name;


    public int ecId;
    public int tId;


}
