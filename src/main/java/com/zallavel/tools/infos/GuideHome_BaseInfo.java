/*
 * Holds the summary shown on a guide's home page. The constructor fixes the counts, price strings,
 * rating, city and collect state, while the comments and share link are attached later through
 * setters. isCollect is the only constructor value that can change afterwards, so toggling a
 * collect updates this object in place.
 */
package com.zallavel.tools.infos;

import java.util.ArrayList;

//当地人主页概要（手动从 result 中取值构造）
public class GuideHome_BaseInfo {
    private int commentTotal;
    private String bookTime;
    private String lowestPrice;
    private String highestPrice;
    private String nickname;
    private String cityName;
    private String star;
    private String dealNum;
    private String priceDesc;
    private int storyNum;
    private int isCollect;//0 未收藏  1 已收藏
    /**
     * Not set by the constructor, so getComments returns null until setComments runs; the list
     * reference is stored as given, not copied.
     */
    private ArrayList<CommentInfo> comments;
    /**
     * Stays null until setShareUrl is called.
     */
    private String shareUrl;

    /**
     * Argument order matters: several neighbours are all Strings, so swapping lowestPrice and
     * highestPrice, or star and dealNum, still compiles.
     */
    public GuideHome_BaseInfo(int commentTotal, String bookTime, String lowestPrice, String highestPrice,
                              String nickname, String cityName, String star, String dealNum, String priceDesc,
                              int storyNum, int isCollect) {
        this.commentTotal = commentTotal;
        this.bookTime = bookTime;
        this.lowestPrice = lowestPrice;
        this.highestPrice = highestPrice;
        this.nickname = nickname;
        this.cityName = cityName;
        this.star = star;
        this.dealNum = dealNum;
        this.priceDesc = priceDesc;
        this.storyNum = storyNum;
        this.isCollect = isCollect;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public String getBookTime() {
        return bookTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStar() {
        return star;
    }

    public String getDealNum() {
        return dealNum;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public int getStoryNum() {
        return storyNum;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public ArrayList<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentInfo> comments) {
        this.comments = comments;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
