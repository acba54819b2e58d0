/*
 * Serializable booking context carried into the order page: guide id and name, decorId, fee and
 * refund texts, and the guide's rest and booking calendar. Only decorId, guideId and guideName can
 * be read back through getters; the other fields are set and then travel with the serialized
 * object.
 */
package com.zallavel.tools.infos;

import java.io.Serializable;

//预约当地人时带到下单页的信息
public class ReserveInfo implements Serializable {
    private String feeEx;
    private int refundType;
    private String refundPolicy;
    private String policy;
    private int decorId;
    private int guideId;
    private String guideName;
    /**
     * Stores the caller's array reference, so edits made to that array after setRestTime also show
     * here and in any later serialized copy.
     */
    private String[] restTime;
    private int restType;
    private String bookDate;
    private int workState;

    public void setFeeEx(String feeEx) {
        this.feeEx = feeEx;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public void setRefundPolicy(String refundPolicy) {
        this.refundPolicy = refundPolicy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public int getDecorId() {
        return decorId;
    }

    public void setDecorId(int decorId) {
        this.decorId = decorId;
    }

    public int getGuideId() {
        return guideId;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public void setRestTime(String[] restTime) {
        this.restTime = restTime;
    }

    public void setRestType(int restType) {
        this.restType = restType;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }
}
