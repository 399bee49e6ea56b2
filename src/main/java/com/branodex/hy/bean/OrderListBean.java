package com.branodex.hy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListBean implements Serializable {




//    Return：ajax返回码
//    Return=0 -发生异常
//    Return=-1 -参数错误
//    Return=-2 -userId为空，跳转到登录界面
//    Return=1 -出错，判断Message
//    Return=2 -账号登录过期，跳转到登录界面
//    Return=5 -发生异常
//    Return=200 -服务器异常
//    Return=404 -未找到资源

    public String Return;
    public String Message;
    public List<OrderBean> OrderList;

    /**
     * OrderList starts empty. Return is a string, so compare codes such as "2" as text.
     */
    public OrderListBean(){
        OrderList = new ArrayList<>();
    }

}
