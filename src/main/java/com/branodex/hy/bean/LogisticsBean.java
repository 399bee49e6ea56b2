package com.branodex.hy.bean;

import java.io.Serializable;

/**
 * Holds one logistics entry as four unchecked strings.
 */
public class LogisticsBean implements Serializable {

    public String TeamTitle;

    public String time;

    public String content;

    public String name;
}
