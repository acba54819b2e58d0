/*
 * Banner entry filled by Gson from JSON; it has only getters, so its values come only from the
 * parsed response.
 */
package com.zallavel.tools.infos;

//轮播图（Gson：banners[] / banner/getBannerList.do）
public class BannerInfo {
    private String picture;
    private String linkUrl;
    private int needLogin;//1 需要登录

    public String getPicture() {
        return picture;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getNeedLogin() {
        return needLogin;
    }
}
