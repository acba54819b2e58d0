/*
 * Read-only row of the guide list, filled reflectively since it has no setters. Beyond the
 * front-page card fields it adds deal count, price, item type and booking and work states.
 */
package com.zallavel.tools.infos;

//当地人列表（Gson：result[]）
public class GuideList_Info {
    private int guideId;
    private String nickname;
    private String photo;
    private String star;
    private String dealNum;
    private String tag;
    /**
     * Price, deal count and star are kept as text, so any sorting or arithmetic on them needs
     * parsing first.
     */
    private String price;
    private String itemType;//接送机、徒步、包车
    private String bookState;
    private String workState;

    public int getGuideId() {
        return guideId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getStar() {
        return star;
    }

    public String getDealNum() {
        return dealNum;
    }

    public String getTag() {
        return tag;
    }

    public String getPrice() {
        return price;
    }

    public String getItemType() {
        return itemType;
    }

    public String getBookState() {
        return bookState;
    }

    public String getWorkState() {
        return workState;
    }
}
