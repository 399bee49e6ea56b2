package com.branodex.hy.bean;

/**
 * One entry of the course, courseware and training lists. Fields are reused with other meanings by
 * some lists, so their names do not always say what they hold.
 */
public class OnlineVideo {

    public OnlineVideo() {

    }

    public OnlineVideo(String title, int iconId, int category, String url) {
        this.title = title;
        this.iconId = iconId;
        this.category = category;
        this.url = url;
    }

    public String id = "";
    public String cwid = "";
    public String title;//名称
    public String desc;
    public String url;
    public String rurl;
    public String icon_url;
    public String teacherName;
    public int iconId;
    public int playerlength;// 时长
    /**
     * progress starts at -1, which means "no progress shown".
     */
    public int progress = -1;
    public int dt;// 下载状态
    public int cwTime;
    public int cwCount;
    public int CourseType;
    public int isPay;
    public int cPrice;
    public boolean isColl = false;// 是否收藏

    public String ArrangeName; //培训名称
    public String BeginTime;
    public String EndTime;
    public String ShouldHoursLong;
    public String FreeLearnHoust;
    public String effectiveHoust;
    public String haveHoust;
    public String CourseWareTime;
    public String SumMoney;
    public String srId;

    /*自定义使用添加的字段*/
    public int category;
    public boolean is_category = false;// 分类还是课件
    public int level = 1;
}
