/*
 * A plain holder for one question. Callers fill it through the setters and read it back through
 * the getters, and no method checks or converts a value. The list fields and the three public
 * Online fields are the only state that other code can reach without going through a plain getter.
 */
package com.branodex.hy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a paper, with its options and the learner's answer. MyQuestipon reuses it for
 * the online questions (OnlineProblem, OnlineContent, OnlineAnswer).
 */
public class SubjectEntity {

    private int type;// 1单选 2多选 3判断 4填空 5问答
    private String title;// 题型名称
    private String content;
    private int eId;
    private int questionIndex;
    private int questionTypeId;
    /**
     * Starts as "" rather than null, so a question built without a reference answer can still be
     * compared as a string.
     */
    private String eSolution = "";// 参考答案
    /**
     * The learner's answer, "" until one is given.
     */
    private String uSolution = "";
    private int value;// 分值
    private int status = 0;// 0未答 1正确 2错误
    /**
     * Starts as an empty list, so a question with no options gives zero answers rather than null.
     */
    private List<AnswerEntity> answers = new ArrayList<AnswerEntity>();
    /**
     * Ids of the option buttons of the page, empty for questions without buttons.
     */
    private List<Integer> buttonid = new ArrayList<Integer>();

    public String OnlineProblem;
    public String OnlineContent;
    public String OnlineAnswer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int geteId() {
        return eId;
    }

    public void seteId(int eId) {
        this.eId = eId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String geteSolution() {
        return eSolution;
    }

    public void seteSolution(String eSolution) {
        this.eSolution = eSolution;
    }

    public String getuSolution() {
        return uSolution;
    }

    public void setuSolution(String uSolution) {
        this.uSolution = uSolution;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this question.
     */
    public List<AnswerEntity> getAnswers() {
        return answers;
    }

    /**
     * Keeps the given list reference in place of the current one; passing null makes getAnswers
     * return null.
     */
    public void setAnswers(List<AnswerEntity> answers) {
        this.answers = answers;
    }

    public List<Integer> getButtonid() {
        return buttonid;
    }

    /**
     * Like setAnswers, this stores the caller's list itself, so later changes to that list show up
     * here.
     */
    public void setButtonid(List<Integer> buttonid) {
        this.buttonid = buttonid;
    }

    /**
     * The three Online setters have no matching getters, so readers use the public fields
     * directly.
     */
    public void setOnlineProblem(String onlineProblem) {
        OnlineProblem = onlineProblem;
    }

    public void setOnlineContent(String onlineContent) {
        OnlineContent = onlineContent;
    }

    public void setOnlineAnswer(String onlineAnswer) {
        OnlineAnswer = onlineAnswer;
    }
}
