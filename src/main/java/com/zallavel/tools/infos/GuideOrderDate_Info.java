/*
 * Mutable holder whose four fields match ReserveInfo's restTime, restType, workState and bookDate
 * in name and type, so values can be copied straight across.
 */
package com.zallavel.tools.infos;

//当地人可预约日期信息（休息日、休息类型、工作状态、已预约日期）
public class GuideOrderDate_Info {
    private String[] restTime;
    private int restType;
    private int workState;
    private String bookDate;

    /**
     * Stores the caller's array itself, so later edits to that array show through here.
     */
    public void setRestTime(String[] restTime) {
        this.restTime = restTime;
    }

    public void setRestType(int restType) {
        this.restType = restType;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }
}
