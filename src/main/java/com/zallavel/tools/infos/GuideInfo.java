/*
 * Read-only guide card data with no constructor or setters, so its fields are filled only
 * reflectively; a missing field keeps its default, 0 for guideId and null for the strings.
 */
package com.zallavel.tools.infos;

//首页当地人（Gson：guides[]）
public class GuideInfo {
    private int guideId;
    private String nickname;
    private String photo;
    private String cityName;
    private String tag;
    private String star;

    public int getGuideId() {
        return guideId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTag() {
        return tag;
    }

    public String getStar() {
        return star;
    }
}
