/*
 * Holds one item of an order; every field is a string, so amounts and counts need parsing.
 */
package com.branodex.hy.bean;

/**
 * 课程，试卷，考试 ，培训列表实体类
 */
public class CommodityListBean {
   public String	BookTitlePage;
    public String	CommodId;
    public String	CommodMoney;
    public String	CommodName;   //试卷为paperList[0].Name
    public String	CommodNumber;
    public String	Id;
    public String	TypeId;

}
