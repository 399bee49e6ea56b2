package com.branodex.hy.bean;

/**
 * 我的培训列表  实体类
 */
public class TrainingSummary {


//    业务字段描述
//    Id：培训ID
//    SumMoney：培训价格
//    ShouldHoursLong：培训学时
//    ArrangeName：培训描述
//    BeginTime：开始时间
//    EndTime：结束时间
//    SrId：是否参加考试


    String Id;
    /**
     * Money, hours, id and dates are all strings here, so callers parse them before arithmetic or
     * date comparison.
     */
    String SumMoney;
    String ShouldHoursLong;
    String ArrangeName;
    String BeginTime;
    String EndTime;
    String srId;
    /**
     * Read and written directly, since it has no accessor.
     */
    public int isPay;//0为未缴费,1为已缴费,2为缴费审核中

    public String getSumMoney() {
        return SumMoney;
    }

    public void setSumMoney(String sumMoney) {
        SumMoney = sumMoney;
    }

    public String getShouldHoursLong() {
        return ShouldHoursLong;
    }

    public void setShouldHoursLong(String shouldHoursLong) {
        ShouldHoursLong = shouldHoursLong;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getArrangeName() {
        return ArrangeName;
    }

    public void setArrangeName(String arrangeName) {
        ArrangeName = arrangeName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getSrId() {
        return srId;
    }

    public void setSrId(String srId) {
        this.srId = srId;
    }
}
