/*
 * Adds sharing and refresh handling to the page of BannerActivity. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reacts to three actions: a share request
 * carrying JSON builds a UMWeb and opens the share dialog, a back action reloads the page, and an
 * award action loads UrlTools.h5_active. The share dialog's social buttons share the stored UMWeb
 * through the Umeng ShareAction with this activity as the result callback, while its other two
 * buttons send an SMS or copy the link. Results that come back from other apps arrive in
 * onActivityResult and are handed to UMShareAPI.
 */
package com.zallavel.webview;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.dialog.WebShareDialog;
import com.zallavel.tools.dialog.dialog_interface.ShareListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：活动h5页面，接收 WebViewTools 发出的分享、返回、领奖广播
 */
public class Invatation_Activity extends BannerActivity implements ShareListener, UMShareListener {

    private BroadcastReceiver receiver;
    private WebShareDialog shareDialog;
    private UMWeb web;
    /**
     * Empty until the first valid share request; SMS and copy-link use whatever the latest request
     * stored.
     */
    private String shareTitle = "", shareUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The constant is the receiver of equals, so an intent with no action matches none
                // of the branches.
                if (MyConstant.ACTION_SHARE_ACTIVE.equals(action)) {
                    showShare(intent.getStringExtra("data"));
                } else if (MyConstant.ACTION_ACTIVE_BACK.equals(action)) {
                    webView.reload();
                } else if (MyConstant.GOTO_AWARD_PAGE.equals(action)) {
                    webView.loadUrl(UrlTools.h5_active);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyConstant.ACTION_SHARE_ACTIVE);
        filter.addAction(MyConstant.ACTION_ACTIVE_BACK);
        filter.addAction(MyConstant.GOTO_AWARD_PAGE);
        // Registered after super.onCreate has started loading the page; the same receiver object
        // is unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * @param json 页面给出的分享内容：title、content、url、icon
     */
    private void showShare(String json) {
        try {
            JSONObject object = new JSONObject(json);
            shareTitle = object.optString("title");
            // getString throws when url is missing, so no dialog is shown; shareTitle has already
            // been overwritten by then, while content, title and icon fall back to empty strings
            // through optString.
            shareUrl = object.getString("url");
            web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setDescription(object.optString("content"));
            web.setThumb(new UMImage(this, object.optString("icon")));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The dialog is built once and reused; later requests only replace the UMWeb and show it
        // again.
        if (shareDialog == null) {
            shareDialog = new WebShareDialog(this, R.style.dialog_loading);
            shareDialog.setShareListener(this);
            shareDialog.getWindow().getAttributes().width = MyTools.getScreenWith(this);
        }
        shareDialog.show();
    }

    @Override
    public void onClickWXFriend() {
        // Uses the UMWeb from the latest showShare; outcomes are reported to this activity's
        // onStart, onResult, onError and onCancel.
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickWXCircle() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickQQFriend() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickQzone() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickSina() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickMsg() {//短信邀请
        // The smsto uri has no number, so the SMS app opens with the body filled in and no
        // recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // Title and link joined by one space, e.g. title "A" and url "u" give "A u".
        intent.putExtra("sms_body", shareTitle + " " + shareUrl);
        startActivity(intent);
    }

    @Override
    public void onClickLink() {//复制链接
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("link", shareUrl));
        MyTools.doToastShort(this, "链接已复制");
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Log.w("hurry", "分享开始");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        MyTools.doToastShort(this, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        MyTools.doToastShort(this, "分享出错");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.w("hurry", "取消分享");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share apps return their results as activity results, which the Umeng API needs forwarded
        // so that the ShareAction callbacks can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Frees what the Umeng API holds for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }
}
