package com.zallavel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.mine.UserSetting_Activity;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.WebViewTools;
import com.zallavel.tools.dialog.KefuDialog;
import com.zallavel.tools.dialog.LoadingDialog;
import com.zallavel.webview.Invatation_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools/dialog dialogs, each opened the way its screen opens it. */
public class DialogsTest extends AppTestBase {

    @Before
    public void reset() {
        NIMClient.status = StatusCode.UNLOGIN;
        NimUIKit.openedChats.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void kefuDialogCopiesWechatCallsHotlinesAndOpensTheChat() {
        Activity a = host();
        KefuDialog wx = new KefuDialog(a, R.style.dialog_loading);
        wx.startShow(true);
        TextView top = wx.findViewById(R.id.tvDialog_kefuWX_wx);
        assertEquals("微信：wxservice_demo", top.getText().toString());
        top.performClick();
        assertEquals("wxservice_demo", clip());
        assertFalse(wx.isShowing());

        KefuDialog kefu = new KefuDialog(a, R.style.dialog_loading);   // as Frag_Mine shows it
        kefu.startShow(false);
        kefu.findViewById(R.id.tvDialog_kefuWX_wx).performClick();  // not logged in: SMS login first
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(VerifyCodeLogin_Activity.class.getName(), login.getComponent().getClassName());
        assertEquals("return", login.getStringExtra("type"));

        login();
        kefu.startShow(false);
        assertEquals("在线客服", ((TextView) kefu.findViewById(R.id.tvDialog_kefuWX_wx)).getText().toString());
        kefu.findViewById(R.id.tvDialog_kefuWX_wx).performClick();
        idle();
        assertEquals(Collections.singletonList(MyConstant.kefu_1), NimUIKit.openedChats);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertFalse(kefu.isShowing());

        kefu.startShow(false);
        kefu.findViewById(R.id.tvDialog_kefuWX_out).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + MyConstant.kefu_phone_out, dial.getData().toString());
    }

    private static void tapGrid(Dialog d, int position) {
        GridView grid = d.findViewById(R.id.grid_share);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void shareDialogSharesTheGuidePageAndReportsTheResult() {
        long asked = requestsTo("getGuideHome.do?guideId=101");
        GuideHome_Activity g = Robolectric.buildActivity(GuideHome_Activity.class,
                new Intent().putExtra("guideId", 101)).setup().get();
        waitFor(() -> requestsTo("getGuideHome.do?guideId=101") > asked);
        settle();
        g.findViewById(R.id.iv_guidehome_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        MyConstant.WX_TYPE = "";
        tapGrid(share, 1);
        idle();
        assertFalse(share.isShowing());
        assertEquals("share", MyConstant.WX_TYPE);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastPlatform);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        g.findViewById(R.id.iv_guidehome_share).performClick();
        share.findViewById(R.id.tv_share_cancel).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void webShareDialogSharesTextsAndCopiesTheLink() {
        Invatation_Activity page = Robolectric.buildActivity(Invatation_Activity.class,
                new Intent().putExtra("url", "https://h5.tripmate.example/invite/index.html")).setup().get();
        WebViewTools<?> bridge = (WebViewTools<?>) shadowOf((WebView) page.findViewById(R.id.webView_banner)).getJavascriptInterface("android");
        bridge.shareActive("{\"title\":\"邀请好友\",\"content\":\"一起去旅行\",\"url\":\"https://h5.tripmate.example/invite/i.html?code=7\",\"icon\":\"\"}");
        idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(7, ((GridView) share.findViewById(R.id.grid_share)).getAdapter().getCount());
        tapGrid(share, 6);
        assertEquals("https://h5.tripmate.example/invite/i.html?code=7", clip());
        assertFalse(share.isShowing());
        share.show();
        tapGrid(share, 5);
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("邀请好友 https://h5.tripmate.example/invite/i.html?code=7", sms.getStringExtra("sms_body"));
        share.show();
        tapGrid(share, 3);
        idle();
        assertEquals(SHARE_MEDIA.QZONE, ShareAction.lastPlatform);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    private static UserSetting_Activity userSetting() {
        login();
        UserSetting_Activity s = Robolectric.buildActivity(UserSetting_Activity.class,
                new Intent().putExtra("name", "游客").putExtra("icon", "")).setup().get();
        settle();
        return s;
    }

    @Test
    public void photoAndSexDialogsOfTheProfileScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSetting_Activity s = userSetting();

        s.findViewById(R.id.lin_userInfo_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        assertEquals("性别", ((TextView) sex.findViewById(R.id.tv_dialog_title)).getText().toString());
        sex.findViewById(R.id.btnDialog_contact_kefu_in).performClick();
        assertEquals("女", ((TextView) s.findViewById(R.id.tv_userInfo_sex)).getText().toString());
        assertFalse(sex.isShowing());
        s.findViewById(R.id.lin_userInfo_sex).performClick();
        sex.findViewById(R.id.btnDialog_contact_kefu_cancle).performClick();
        assertEquals("女", ((TextView) s.findViewById(R.id.tv_userInfo_sex)).getText().toString());
        assertFalse(sex.isShowing());

        s.findViewById(R.id.lin_userInfo_icon).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.btnDialog_selectPhoto_album).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertFalse(photo.isShowing());
        s.findViewById(R.id.lin_userInfo_icon).performClick();
        photo.findViewById(R.id.btnDialog_selectPhoto_cancel).performClick();
        assertFalse(photo.isShowing());
    }

    @Test
    public void loadingDialogKeepsItsTextAndCannotBeClosedByTheUser() {
        LoadingDialog d = new LoadingDialog(host(), R.style.dialog_loading);
        d.showDialog("正在上传");
        TextView text = d.findViewById(R.id.tvDialog_loading_content);
        assertEquals("正在上传", text.getText().toString());
        d.onBackPressed();
        assertTrue(d.isShowing());
        d.dismiss();
        d.showDialog(null);
        assertEquals("正在上传", text.getText().toString());
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals((int) (130 * density + 0.5f), d.getWindow().getAttributes().width);
    }
}
