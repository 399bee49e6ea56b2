package com.branodex.hy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one exam type with its name, counts, parent id and a list of categories.
 */
public class TypeList implements Serializable{

//    tId：试卷Id
//    tName：试卷名称
//    tCount：试卷分类数量
//    doCount：-1为未考试；

    public String tId;

    public String tName ;

    public int tCount;

    public int doCount;

    /**
     * etList is a string, separate from the ecList list below.
     */
    public String etList;
    public String pecid;

    public List<EtType> ecList;

    /**
     * Starts with an empty list, so ecList is non-null until reassigned.
     */
    public TypeList(){
        ecList = new ArrayList<EtType>();
    }
}
