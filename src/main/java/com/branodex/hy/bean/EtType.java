/*
 * Holds one question-category record, linking by integer ids with question and done counts.
 */
package com.branodex.hy.bean;

import java.io.Serializable;

public class EtType implements Serializable {

//    业务字段描述
//    ecid：试题分类ID
//    ecName：分类名称
//    ecCount：试题数量
//    pecid：上级分类ID
//    doCount：已做

    public int ecid;

    public String ecName;

    public int ecCount;

    public int pecid;

    public int doCount;
}
