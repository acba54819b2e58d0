package com.zallavel.tools.dialog.dialog_interface;

//分享弹窗的点击回调，顺序与 MyConstant.shareTypes 一致
public interface ShareListener {
    void onClickWXFriend();//微信好友

    void onClickWXCircle();//微信朋友圈

    void onClickQQFriend();//QQ好友

    void onClickQzone();//QQ空间

    void onClickSina();//新浪微博

    void onClickMsg();//短信邀请

    void onClickLink();//复制链接
}
