/*
 * A plain holder for a user's profile fields. All fields are public; getter and setter pairs exist
 * only for the first eight. Gender, Card, Province, City, County, FileNO, Address and ANO can only
 * be reached directly.
 */
package com.branodex.hy.utils;

public class UserInfo{
	/**
	 * 用户名
	 */
	public String UserName ;
	/**
	 * 密码
	 */
	public String UserPass ;
	/**
	 * 真实姓名
	 */
	public String RealName ;
	/**
	 * 公司名称
	 */
	public String Companname ;
	/**
	 * 邮箱
	 */
	public String Mailbox ;
	/**
	 * 手机
	 */
	public String Ihphone ;
	/**
	 * 职位
	 */
	public String PostTile ;
	/**
	 *职称
	 */
	public String Post ;

    /**
     * 性别
     */
    public String Gender ;



    /**
     * 职业资格
     */

    public String Card;

    /**
     * 省份
     */
    public String Province;
    /**
     * 市
     */
    public String City;

    /**
     * 县
     */
    public String County;

    /**
     * 文化程度
     */
    public String FileNO;

    /**
     * 通讯地址
     */

    public String Address;

    /**
     * 邮政编码
     */
    public String ANO;

    /**
     * The accessors read and write the same public fields, so direct field access and getters
     * always see the same value.
     */
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPass() {
        return UserPass;
    }

    public void setUserPass(String userPass) {
        UserPass = userPass;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getCompanname() {
        return Companname;
    }

    public void setCompanname(String companname) {
        this.Companname = companname;
    }

    /**
     * The email accessors are backed by the Mailbox field, not a field named email.
     */
    public String getEmail() {
        return Mailbox;
    }

    public void setEmail(String email) {
        Mailbox = email;
    }

    /**
     * The mobile phone accessors are backed by the Ihphone field.
     */
    public String getMobilePhone() {
        return Ihphone;
    }

    public void setMobilePhone(String mobilePhone) {
        Ihphone = mobilePhone;
    }

    public String getPostTile() {
        return PostTile;
    }

    public void setPostTile(String postTile) {
        this.PostTile = postTile;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String post) {
        this.Post = post;
    }


}
