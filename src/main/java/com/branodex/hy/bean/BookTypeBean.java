/*
 * Holds one category record as plain integer fields plus a display name.
 */
package com.branodex.hy.bean;

import java.io.Serializable;

public class BookTypeBean implements Serializable {


    public int Deleted;  // 0
    public int Id;       //2
    public int PageShow;     //0
    public int ParentId;     // -1
    public String TypeName; //疾病预防与控制
    public int TypeOrder;    // 0
}
