/*
 * Holds one delivery address as public fields that callers read and write directly.
 */
package com.branodex.hy.bean;

public class AddressBean {
//    业务字段描述
//    ReceiptId:收货人ID
//    ReceiptName:收货人姓名
//    phone:收货人电话
//    Province:收货人省
//    City:收货人市
//    County:收货人县
//    ReceiptAddress:收货详细地址
//    Azipcode:收货人邮编
//    DefaultAddress:默认地址：0-非默认；1-默认


    public String Id;
    public String ReceiptId;
    public String phone;
    public String Province;
    public String City;
    public String County;
    public String ReceiptAddress;
    public String ReceiptName;
    public String Azipcode;
    /**
     * Kept as an int rather than a boolean, so any value the source sends is stored unchanged.
     */
    public int DefaultAddress;


}
