package com.branodex.hy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderBean implements Serializable {

//    OrderNo ：订单号
//    OriginalMoney：订单总金额
//    DiscountMoney：订单折后总金额
//    PayState：支付状态。0-未支付；1-支付；
//    CommodityList：订单购买的课程集合
//    PayUrl：支付url




    public String OrderNo;


    public String OriginalMoney ;


    public String DiscountMoney;


    public String PayState;


    public String PayUrl;

    public String ExpirationTime;

    public String LogisticsCompanyId;

    public String LogisticsOrderNo;




    /**
     * The only numeric money field; the others are strings and need parsing.
     */
    public double Postage;
    /**
     *课程信息
     */
    public  List<CommodityListBean> CommodityList;

    /**
     *添加时间
     */
    public String addTime;

    /**
     * Creates an empty item list, so CommodityList is non-null until reassigned.
     */
    public OrderBean(){
        CommodityList = new ArrayList<>();
    }
}
