/*
 * Holds a checkout summary: a list of line items plus order-wide money totals and integer limits.
 * Callers work on the public fields directly.
 */
package com.branodex.hy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BalanceBean implements Serializable {

    /**
     * Created empty when the bean is built, so callers can add or loop without a null check unless
     * the field is reassigned.
     */
    public List<Entity> Entitys=new ArrayList<>();
    public double PXMoney;
    public int MJMax;
    public int MJMin;
    public int ZZZ;
    public double NowMoney;
    public double SourceMoney;

    /**
     * A non-static inner class, so each Entity keeps a reference to its BalanceBean, and
     * serializing an Entity also writes that outer object.
     */
    public class Entity implements Serializable {
        public int Id;
        public int TypeId;
        public int CommodId;
        public String CommodName;
        public String BookTitlePage;
        public int JoinMJ;
        public int JoinZZZ;
        public int Period;
        public String EFreeHoursComment;
        public int Count;
        public double Money;


    }
}
