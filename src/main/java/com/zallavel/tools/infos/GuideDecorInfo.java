/*
 * Settings of a guide's home page, filled by Gson. Several fields pack lists into one string and
 * must be split by the reader: photo and restTime use ",", tag uses "/". Codes such as state and
 * reviewState are compared against fixed values.
 */
package com.zallavel.tools.infos;

//当地人主页装修信息（Gson：decor）
public class GuideDecorInfo {
    private int decorId;
    private int guideId;
    private String profile;
    private String video;
    private String screenshot;
    private String photo;//多张图片以","分隔
    private String state;//"U" 已上架
    private int reviewState;//0 审核中
    private String restTime;//休息日，以","分隔
    private int restType;
    private int workState;
    private String serveCityName;
    /**
     * "a/b/c" splits into three tags.
     */
    private String tag;//以"/"分隔
    private int refundType;
    private String refundPolicy;
    private String policy;

    public int getDecorId() {
        return decorId;
    }

    public int getGuideId() {
        return guideId;
    }

    public String getProfile() {
        return profile;
    }

    public String getVideo() {
        return video;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public String getPhoto() {
        return photo;
    }

    public String getState() {
        return state;
    }

    public int getReviewState() {
        return reviewState;
    }

    public String getRestTime() {
        return restTime;
    }

    public int getRestType() {
        return restType;
    }

    public int getWorkState() {
        return workState;
    }

    public String getServeCityName() {
        return serveCityName;
    }

    public String getTag() {
        return tag;
    }

    public int getRefundType() {
        return refundType;
    }

    public String getRefundPolicy() {
        return refundPolicy;
    }

    public String getPolicy() {
        return policy;
    }
}
