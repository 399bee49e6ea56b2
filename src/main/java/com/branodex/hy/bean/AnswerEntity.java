package com.branodex.hy.bean;

/**
 * One option of a question: its text, whether the learner chose it and whether it is right.
 */
public class AnswerEntity {

    private String content;
    private boolean selected = false;
    private boolean correct = false;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
