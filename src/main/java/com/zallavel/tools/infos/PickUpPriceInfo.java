/*
 * The outer class only namespaces the seat-option bean. ItemSitsBean is static, so it is created
 * and serialized without any PickUpPriceInfo instance.
 */
package com.zallavel.tools.infos;

import java.io.Serializable;

//接送机报价
public class PickUpPriceInfo {

    //可选车型座位（以列表形式放入Intent）
    public static class ItemSitsBean implements Serializable {
        private String itemPic;
        private int itemSit;
        private String itemDesc;

        public String getItemPic() {
            return itemPic;
        }

        public int getItemSit() {
            return itemSit;
        }

        public String getItemDesc() {
            return itemDesc;
        }
    }
}
