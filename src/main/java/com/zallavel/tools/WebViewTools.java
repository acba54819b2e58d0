/*
 * Gives H5 pages a Java side. The static setWebViewAttr prepares a WebView. The
 * @JavascriptInterface methods of an instance are what page script calls to open app screens,
 * finish the hosting activity, start payment, read login and city data, open a support chat or
 * send broadcasts. The constructor casts its argument to the hosting Activity and opens the
 * shared_iqdod preferences, and most bridge methods do nothing when no Activity was given.
 * setWebViewAttr does not itself add an instance to the view.
 */
package com.zallavel.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zallavel.MainActivity;
import com.zallavel.fragment.custom.CustomMain_Activity;
import com.zallavel.fragment.homepage.BannerCountryList_Activity;
import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.homepage.PaySecess_Activity;
import com.zallavel.fragment.homepage.PayType_Activity;
import com.zallavel.fragment.homepage.ScenicDetail_Activity;
import com.zallavel.fragment.mine.AboutUs_Activity;
import com.zallavel.fragment.mine.MyOrders_Activity;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.uikit.SessionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewTools<T> {
    private Activity mActivity;
    private SharedPreferences shared = null;

    /**
     * obj must be an Activity, because it is cast without a check. A null argument leaves both
     * mActivity and shared null.
     */
    public WebViewTools(T obj) {
        if (obj != null) {
            mActivity = (Activity) obj;
            // The province_loc and city_loc entries read by getCityInfo come from this private
            // preferences file.
            shared = mActivity.getSharedPreferences("shared_iqdod", Context.MODE_PRIVATE);
            Log.w("webtools", "调用 webView tools");
        }
    }

    public static void setWebViewAttr(WebView webView) {
        /**
         * 设置是否显示垂直、水平滚动条
         * */
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the page to call the @JavascriptInterface methods at all.
        // DOM storage lets pages use localStorage and sessionStorage.
        webSettings.setJavaScriptEnabled(true);//能够执行javaScript 代码
        webSettings.setDomStorageEnabled(true);  //设置适应H5页面
        webView.requestFocus();  //获取焦点
        webView.getSettings().setSupportZoom(false);//是否支持双击放大缩小
        webView.getSettings().setBuiltInZoomControls(false); //是否显示缩放按钮，默认false
        webView.getSettings().setSaveFormData(false); //是否保存表单输入的内容
        // setMixedContentMode exists only from API 21, hence the version check. NEVER_ALLOW stops
        // an https page from loading http sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {  //执行过程等等
            // Worked case: while an h5_host page is shown, a link to another h5_host page has the
            // same host and loads in this view. A link to the image host, or a tel: link (whose
            // host is null against a non-null current host), goes out as an ACTION_VIEW intent.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links on the shown page's host stay here, where the bridge is attached; any
                // other page opens in the browser.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost()))
                    view.loadUrl(url);
                else
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                // Returning true stops the WebView from loading the URL itself, so each link is
                // handled only by the branch taken above.
                return true;
            }
        });
    }


    @JavascriptInterface
    public void showToast(String text) {
        Log.w("webtools", "text=" + text);
        if (mActivity != null) {
            MyTools.doToastLong(mActivity, text);
        }
    }

    //进入订单页面
    @JavascriptInterface
    public void intoOrderActivity(String activityName) {
        if (mActivity != null) {
            Log.w("webtools", "activityName=" + activityName);
            // Only the exact text "a" opens the order list. Any other value, including null or
            // "A", opens the about page, because TextUtils.equals is case-sensitive and accepts
            // null.
            if (TextUtils.equals(activityName, "a")) {
                mActivity.startActivity(new Intent(mActivity, MyOrders_Activity.class));
            } else {
                mActivity.startActivity(new Intent(mActivity, AboutUs_Activity.class));
            }
        }
    }

    //进入验证码登录页面
    @JavascriptInterface
    public void intoLoginActivity(String type) {
        if (mActivity != null) {
            Log.w("webtools", "type=" + type);
            Intent intent = new Intent(mActivity, VerifyCodeLogin_Activity.class);
            intent.putExtra("type", type);
            // The page's type string travels as the "type" extra. Starting a copy of the intent
            // keeps that extra, because the Intent copy constructor carries extras over.
            mActivity.startActivity(new Intent(intent));
        }
    }


    //关闭当前页面；
    @JavascriptInterface
    public void close() {
        Log.w("webtools", "关闭h5");
        if (mActivity != null) {

            // NEW_TASK together with CLEAR_TASK empties the current task before MainActivity
            // starts. A stack of main screen, list and H5 page therefore ends as a single fresh
            // MainActivity, and finish() then ends this activity.
            mActivity.startActivity(new Intent(mActivity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void close2() {
        Log.w("webtools", "close2 ");
        // Finishes the hosting activity and starts nothing, so the screen below it comes back.
        mActivity.finish();

    }

    @JavascriptInterface
    public void close3(String returnType) {
        Log.w("webtools", "close2  returnType = " + returnType);
        if (mActivity != null) {
            // Only the exact value "homepage" opens MainActivity, and with no clearing flags it is
            // stacked onto the existing task. null, empty or any other value, such as "home", just
            // finishes the page.
            if (!TextUtils.isEmpty(returnType)) {
                if (returnType.equals("homepage")) {
                    mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                }
            }
            mActivity.finish();

        }
    }


    // 跳转支付 orderCode:订单编号 totalFee：金额，金额为0时直接进入支付成功页
    @JavascriptInterface
    public void pay(String orderCode, String totalFee, int type) {
        if (mActivity != null) {
            Log.w("webtools", "orderCode=" + orderCode + " totalFee=" + totalFee + " type=" + type);
            Intent intent;
            // totalFee is parsed as a float, so "0", "0.0" and "0.00" all go to the success page
            // and "0.01" goes to the payment choice. Non-numeric text throws NumberFormatException
            // here, before any screen opens.
            if (Float.valueOf(totalFee) == 0) {
                intent = new Intent(mActivity, PaySecess_Activity.class);
                // The int type is sent under the key "guideId" in both branches. The zero-fee
                // branch sends neither orderCode nor totalFee.
                intent.putExtra("guideId", type);
            } else {
                intent = new Intent(mActivity, PayType_Activity.class);
                intent.putExtra("orderCode", orderCode);
                intent.putExtra("guideId", type);
                intent.putExtra("totalFee", totalFee);
            }
            mActivity.startActivity(intent);
        }
    }


    @JavascriptInterface
    public String isLogin() { //获取用户登录信息
        if (mActivity != null) {
            JSONObject object = new JSONObject();
            try {
                // The page gets one JSON string holding isLogin as 1 or 0, userId and token. It
                // gets null instead when no Activity was given.
                object.put("isLogin", MyTools.userIsLogin(mActivity) ? 1 : 0);
                // Prefixing "" turns whatever getUserId returns into text, so userId reaches the
                // page as a string.
                object.put("userId", "" + MyTools.getUserId(mActivity));
                object.put("token", MyTools.getUserToken(mActivity));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 日志中不输出 token
            Log.w("webtools", "登录信息：isLogin=" + object.optInt("isLogin"));
            return object.toString();
        }
        return null;
    }

    @JavascriptInterface
    public String getCityInfo() {
        JSONObject object = new JSONObject();
        try {
            // The defaults 浙江省 and 杭州市 are returned when no location is saved. This method reads
            // shared with no Activity check, so it relies on the constructor having received a
            // non-null Activity.
            object.put("province", shared.getString("province_loc", "浙江省"));
            object.put("city", shared.getString("city_loc", "杭州市"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w("webtools", "城市信息：" + object.toString());
        return object.toString();
    }

    @JavascriptInterface
    public void gotoCustom(String type) { //跳转到定制游页面
        if (mActivity != null) {
            Intent intentCustom = new Intent(mActivity, CustomMain_Activity.class);
            mActivity.startActivity(new Intent(intentCustom));
        }
    }

    @JavascriptInterface  //联系客服
    public void contactKefu() {
        if (mActivity != null) {
            Log.w("webtools", "contactKefu");
            StatusCode statusCode = NIMClient.getStatus();

            // The connection status is compared by its text with LOGINED. When it matches, the P2P
            // chat with kefu_1 opens at once; otherwise doLogin signs in first.
            if (statusCode.toString().equals("LOGINED")) {
                Log.w("webtools", "云信用户登录状态：" + statusCode.toString());
                NimUIKit.startChatting(mActivity, MyConstant.kefu_1, SessionTypeEnum.P2P, null, null, false);
            } else {
                doLogin("" + MyConstant.kefu_1);
            }
        }
    }

    /**
     * The sign-in runs asynchronously: login returns a future at once, and the chat with id opens
     * only later, in onSuccess. On failure or exception only a log line is written, so no chat
     * opens and the page gets no result.
     */
    private void doLogin(final String id) {
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Log.w("webtools", "从新登陆：onSuccess");
                NimUIKit.startChatting(mActivity, id, SessionTypeEnum.P2P, null, null, false);
            }

            @Override
            public void onFailed(int i) {
                Log.w("webtools", "从新登陆：onFailed");

            }

            @Override
            public void onException(Throwable throwable) {
                Log.w("webtools", "从新登陆：onException");
            }
        };
        // The credentials come from MyTools.loginInfo for this Activity, and the callback is
        // attached to the future that login returns.
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(MyTools.loginInfo(mActivity));
        loginRequest.setCallback(callback);
    }

    //@guideId : 导游ID（跳转至导游详情）
    @JavascriptInterface
    public void intoGuideDetail(int guideId) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, GuideHome_Activity.class);
            intent.putExtra("guideId", guideId);
            mActivity.startActivity(intent);
        }
    }

    //@countryCode : 导游国家代码
//    @country : 导游国家
    @JavascriptInterface
    public void intoCountryGuideList(String countryCode, String country) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, BannerCountryList_Activity.class);
            intent.putExtra("countryCode", countryCode);
            intent.putExtra("country", country);

            mActivity.startActivity(intent);
        }
    }

    //@message : 发给客服的私信内容
    @JavascriptInterface
    public void gotoAward(String message) {
        if (mActivity != null) {
            if (!TextUtils.isEmpty(message))
                SessionHelper.startP2PSession2(mActivity, MyConstant.kefu_1, false, message, false);
            mActivity.sendBroadcast(new Intent("action_active_back"));
        }
    }

    //发送广播跳转到领奖页面
    @JavascriptInterface
    public void gotoAwardPage() {
        if (mActivity != null) {
            // Nothing opens here directly. The app changes screen only if a receiver registered
            // for goto_award_page handles the broadcast.
            mActivity.sendBroadcast(new Intent("goto_award_page"));
        }
    }

    //@data :json字符串
    @JavascriptInterface
    public void shareActive(String json) {
        Log.w("webtools", "webView分享 ：" + json);
        if (mActivity != null) {
            Intent intent = new Intent("action_share_active");
            // The JSON text is forwarded unparsed as the "data" extra, so only whatever receives
            // action_share_active reads its contents.
            intent.putExtra("data", json);
            mActivity.sendBroadcast(intent);
        }
    }

    //@scenicId : 景点ID
//@scenicType : 景点类别
    @JavascriptInterface
    public void lookScenicDetail(int scenicId, int scenicType) {
        Intent intent = new Intent(mActivity, ScenicDetail_Activity.class);
        intent.putExtra("scenicId", scenicId);
        intent.putExtra("scenicType", scenicType);
        // fromType is fixed at 2 for every call from this bridge, alongside the two ids the page
        // supplies.
        intent.putExtra("fromType", 2);
        mActivity.startActivity(intent);
    }
}
