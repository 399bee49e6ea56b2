package com.branodex.hy.bean;

import java.util.List;

/**
 * 试卷习题集合
 */
public class PaperEntity {

    public ProfileEntity profile;

    /**
     * Neither field is initialised, so both are null until set.
     */
    public List<SubjectEntity> subjects;
}
