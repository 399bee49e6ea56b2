/*
 * Holds one catalogue item for listing and cart use as public fields with no logic.
 */
package com.branodex.hy.bean;

import java.io.Serializable;

public class BookListBean implements Serializable {

    public String ArrangeName ;

    public String BookAuthor;

    public String BookCategoryId;

    public int BookCount;

    public String BookName ;

    public String BookPageSize;

    public String BookPublish ;

    public String BookRemark;

    public String year;

    public String BookTitlePage;

    public String CommodId;

    public String CommodityType;

    /**
     * Money-like values are kept here as strings, next to the doubles below, so they must be
     * parsed before any arithmetic.
     */
    public String CutMoney;
    public String comment;
    public String commDay;
    /**
     * These doubles and SumMoney are the only money fields here that can be used in arithmetic
     * without parsing.
     */
    public double RetailPrice;
    public double RealPrice;

    public String FullMoney ;


    public String HowMuchMoney ;

    public int Id ;

    public String ImgUrl ;

    public String JoinMJ ;

    public String JoinZZZ;

    public String discount ;

    public String setPrice ;

    public int Numher;
    public double SumMoney;

}
