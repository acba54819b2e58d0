/*
 * Read-only row of the user's custom-trip orders, filled reflectively. dealState values 0, 1 and 2
 * share one meaning, so a check for that state needs a range test such as dealState <= 2.
 */
package com.zallavel.tools.infos;

//我的定制单（Gson：result[]）
public class MycustomList_Info {
    private int customId;
    private String title;
    private int dealState;//0-2 定制中 3 已完成 4 已关闭
    private String noteBook;//行程单（锦囊）地址
    private String customerNickname;
    private String customerAvatar;

    public int getCustomId() {
        return customId;
    }

    public String getTitle() {
        return title;
    }

    public int getDealState() {
        return dealState;
    }

    public String getNoteBook() {
        return noteBook;
    }

    public String getCustomerNickname() {
        return customerNickname;
    }

    public String getCustomerAvatar() {
        return customerAvatar;
    }
}
