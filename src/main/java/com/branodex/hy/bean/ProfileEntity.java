package com.branodex.hy.bean;

/**
 * 试卷概要
 */
public class ProfileEntity {

}
