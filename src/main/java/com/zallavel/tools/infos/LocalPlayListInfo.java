/*
 * Read-only local-play entry, filled reflectively. Its play, day, description, tag, fee and
 * picture fields mirror those of GuideServicesInfo, and guideId ties it to its guide. It is not
 * Serializable, so it cannot be put into an Intent as-is.
 */
package com.zallavel.tools.infos;

//当地玩法（Gson：localPlays[] / result[]）
public class LocalPlayListInfo {
    private int guideId;
    private int itemType;//5 其他服务  6 当地玩法
    private String otherPlay;
    private int otherDay;
    private String otherDesc;
    private String itemTag;
    private int itemFee;
    private String itemPic;

    public int getGuideId() {
        return guideId;
    }

    public int getItemType() {
        return itemType;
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

    public String getItemPic() {
        return itemPic;
    }
}
