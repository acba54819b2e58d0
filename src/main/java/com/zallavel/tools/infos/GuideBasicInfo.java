/*
 * Basic profile of a guide, filled by Gson and passed between components as a Parcelable. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order and
 * type: int, two strings, int, six strings, int. If one side is changed alone, every later field
 * is read from the wrong position. To add a field, put it at the same position in both methods.
 */
package com.zallavel.tools.infos;

import android.os.Parcel;
import android.os.Parcelable;

//当地人基本资料（Gson：baseInfo），作为Fragment参数传递
public class GuideBasicInfo implements Parcelable {
    private int guideId;
    private String realname;
    private String nickname;
    private int sex;//0 女  1 男
    private String profName;
    private String cityName;
    private String remainTime;
    private String language;
    private String hometown;
    private String avatar;
    private int licenseReviewState;//1 已认证

    /**
     * Only called through CREATOR; it reads back exactly what writeToParcel wrote, field by field.
     */
    protected GuideBasicInfo(Parcel in) {
        guideId = in.readInt();
        realname = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        profName = in.readString();
        cityName = in.readString();
        remainTime = in.readString();
        language = in.readString();
        hometown = in.readString();
        avatar = in.readString();
        licenseReviewState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guideId);
        dest.writeString(realname);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeString(profName);
        dest.writeString(cityName);
        dest.writeString(remainTime);
        dest.writeString(language);
        dest.writeString(hometown);
        dest.writeString(avatar);
        dest.writeInt(licenseReviewState);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<GuideBasicInfo> CREATOR = new Creator<GuideBasicInfo>() {
        @Override
        public GuideBasicInfo createFromParcel(Parcel in) {
            return new GuideBasicInfo(in);
        }

        @Override
        public GuideBasicInfo[] newArray(int size) {
            // Lets Android create typed arrays when a list or array of these is unparcelled.
            return new GuideBasicInfo[size];
        }
    };

    public int getGuideId() {
        return guideId;
    }

    public String getRealname() {
        return realname;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProfName() {
        return profName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getHometown() {
        return hometown;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLicenseReviewState() {
        return licenseReviewState;
    }
}
