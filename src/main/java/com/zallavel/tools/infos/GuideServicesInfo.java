/*
 * Read-only description of one service a guide offers, filled reflectively since it has no
 * setters. Pick-up fields (pickPlace, itemSit, itemModel, itemSpace) and other-play fields
 * (otherPlay, otherDay, otherDesc) sit side by side in this one class.
 */
package com.zallavel.tools.infos;

import java.io.Serializable;

//当地人服务项目（Gson：items[]），以列表形式放入Intent
public class GuideServicesInfo implements Serializable {
    private int itemId;
    private int itemType;//1 接送机包车 2 接送机徒步 3 陪玩包车 4 陪玩徒步 5 其他服务 6 当地玩法
    private String pickPlace;
    private int itemSit;
    private String itemModel;
    private String itemSpace;
    private String otherPlay;
    private int otherDay;
    private String otherDesc;
    private String itemTag;
    private int itemFee;
    private String itemPic;//多张图片以","分隔

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPickPlace() {
        return pickPlace;
    }

    public int getItemSit() {
        return itemSit;
    }

    public String getItemModel() {
        return itemModel;
    }

    public String getItemSpace() {
        return itemSpace;
    }

    public String getOtherPlay() {
        return otherPlay;
    }

    public int getOtherDay() {
        return otherDay;
    }

    public String getOtherDesc() {
        return otherDesc;
    }

    public String getItemTag() {
        return itemTag;
    }

    public int getItemFee() {
        return itemFee;
    }

    /**
     * Returns the raw joined string; callers split it on the comma to get each picture.
     */
    public String getItemPic() {
        return itemPic;
    }
}
