package com.branodex.hy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a server reply: a code, a message and a list of exam types.
 */
public class ExamBase  implements Serializable  {
//    Return：ajax返回码
//    Message：ajax返回提示


    public List<TypeList> ExamTypeList ;

    public String Return;

    public String Message;

    /**
     * Starts with an empty list, so ExamTypeList is non-null until reassigned.
     */
    public ExamBase(){
        ExamTypeList = new ArrayList<TypeList>();
    }

}
