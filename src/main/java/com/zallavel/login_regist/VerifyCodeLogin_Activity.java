/*
 * Logs a user in with a mobile number and an SMS code, stores the returned profile in shared
 * preferences, then moves on according to the "type" extra. One click handler serves both buttons.
 * The get-code button sends a GET with the mobile number, and the login button sends a GET with
 * the mobile number and code, each under its own tag. onPostOk copies that tag into arg1 and
 * MyHandler passes the message to postUI on the main thread. For the code request postUI only
 * toasts; for login it calls saveUser and then loginOk. Only the login reply is parsed, and its
 * "result" object is the user record.
 */
package com.zallavel.login_regist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.zallavel.MainActivity;
import com.zallavel.R;
import com.zallavel.fragment.homepage.WriteTripInfo_Activity;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.UserInfo;
import com.zallavel.views.CustomTopView;
import com.zallavel.webview.Invatation_Activity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录. The extra "type" tells where to go after login: none (from the guide pages) opens
 * MainActivity, "write_tripinfo" opens WriteTripInfo_Activity, "active" opens the invitation page,
 * "collected" returns result 1, any other value just closes this screen.
 */
public class VerifyCodeLogin_Activity extends AppCompatActivity implements View.OnClickListener, OKHttpHelper.OkHttpListener {

    /**
     * The tags let one pair of callbacks tell the two requests apart; onPostOk copies the tag into
     * msg.arg1 for postUI.
     */
    private static final int TAG_GET_CODE = 1;
    private static final int TAG_LOGIN = 2;
    private EditText etMobile, etCode;
    /**
     * Read once in onCreate; it is null when the caller passed no extra.
     */
    private String type;
    private OKHttpHelper<VerifyCodeLogin_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_verify_code_login);
        type = getIntent().getStringExtra("type");

        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_verifyLogin);
        topView.setTitleText("验证码登录");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        etMobile = (EditText) findViewById(R.id.et_verifyLogin_mobile);
        etCode = (EditText) findViewById(R.id.et_verifyLogin_code);
        findViewById(R.id.tv_verifyLogin_getCode).setOnClickListener(this);
        findViewById(R.id.tv_verifyLogin_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read for both buttons, and each branch requires it to be non-empty after trimming.
        String mobile = etMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_verifyLogin_getCode:
                if (mobile.length() == 0) {
                    MyTools.doToastShort(this, "请输入手机号");
                    return;
                }
                // A success only toasts 验证码已发送; the reply body is not read.
                doNetWork(UrlTools.get_verifyCode_verifyLogin + "?mobile=" + mobile, TAG_GET_CODE);
                break;
            case R.id.tv_verifyLogin_login:
                String code = etCode.getText().toString().trim();
                if (mobile.length() == 0) {
                    MyTools.doToastShort(this, "请输入手机号");
                    return;
                }
                if (code.length() == 0) {
                    MyTools.doToastShort(this, "请输入验证码");
                    return;
                }
                // The code is checked only here, not for the get-code request.
                doNetWork(UrlTools.verifyLogin_login + "?mobile=" + mobile + "&code=" + code, TAG_LOGIN);
                break;
        }
    }

    private void doNetWork(String url, int tag) {
        if (okHttpHelper == null) {
            // Created on the first request and reused for the later ones.
            okHttpHelper = new OKHttpHelper<>(this);
        }
        okHttpHelper.doGet(url, this, tag);
    }

    @Override
    public void onPostOk(String url, JSONObject object, int tag) {
        Message msg = handler.obtainMessage();
        msg.arg1 = tag;
        // Only a login reply needs a body; a code reply goes straight to NET_OK with obj left
        // null.
        if (tag == TAG_LOGIN) {
            try {
                msg.obj = object.getJSONObject("result");
            } catch (JSONException e) {
                e.printStackTrace();
                // A login reply without a "result" object counts as a failure with obj null, so
                // postUI shows 请求失败.
                msg.what = MyConstant.NET_FALSE;
                handler.sendMessage(msg);
                return;
            }
        }
        msg.what = MyConstant.NET_OK;
        handler.sendMessage(msg);
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        Message msg = handler.obtainMessage();
        msg.what = MyConstant.NET_FALSE;
        // The helper's error text becomes the toast; when it is null, postUI falls back to 请求失败.
        msg.obj = e;
        handler.sendMessage(msg);
    }

    private void postUI(Message msg) {
        switch (msg.what) {
            case MyConstant.NET_OK:
                if (msg.arg1 == TAG_GET_CODE) {
                    MyTools.doToastShort(this, "验证码已发送");
                } else {
                    // Runs before loginOk so the user is stored before the next screen starts.
                    saveUser((JSONObject) msg.obj);
                    loginOk();
                }
                break;
            case MyConstant.NET_FALSE:
                MyTools.doToastShort(this, msg.obj == null ? "请求失败" : msg.obj.toString());
                break;
        }
    }

    /**
     * Stores the returned user under the UserInfo keys, with the types their readers use.
     */
    private void saveUser(JSONObject user) {
        // Mode 0 is Context.MODE_PRIVATE; this is the same file whose user keys Setting_Activity
        // removes on logout.
        SharedPreferences.Editor editor = getSharedPreferences(MyConstant.shared_name, 0).edit();
        // Missing fields fall back as follows: mobile to the typed number, sex to -1, progress to
        // 0, other numbers to 0 and strings to "". For example, a reply without a sex field stores
        // USER_SEX = -1.
        editor.putInt(UserInfo.USER_ID, user.optInt(UserInfo.USER_ID))
                .putString(UserInfo.USER_TOKEN, user.optString(UserInfo.USER_TOKEN))
                .putString(UserInfo.USER_MOBILE, user.optString(UserInfo.USER_MOBILE, etMobile.getText().toString().trim()))
                .putString(UserInfo.USER__NICKNAME, user.optString(UserInfo.USER__NICKNAME))
                .putString(UserInfo.USER_AVATAR, user.optString(UserInfo.USER_AVATAR))
                .putString(UserInfo.USER_REALNAME, user.optString(UserInfo.USER_REALNAME))
                .putString(UserInfo.USER_AGE, user.optString(UserInfo.USER_AGE))
                .putInt(UserInfo.USER_SEX, user.optInt(UserInfo.USER_SEX, -1))
                .putFloat(UserInfo.USER_PROGRESS, (float) user.optDouble(UserInfo.USER_PROGRESS, 0))
                .putInt(UserInfo.USER_PASSWORDBLANK, user.optInt(UserInfo.USER_PASSWORDBLANK))
                .putInt(UserInfo.USER_BINDWECHAT, user.optInt(UserInfo.USER_BINDWECHAT))
                .apply();
    }

    private void loginOk() {
        MyTools.doToastShort(this, "登录成功");
        // A null type, as from the guide pages, opens MainActivity. With type "collected", nothing
        // is started and result 1 goes to the caller.
        if (type == null) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (type.equals("write_tripinfo")) {
            startActivity(new Intent(this, WriteTripInfo_Activity.class));
        } else if (type.equals("active")) {
            Intent intent = new Intent(this, Invatation_Activity.class);
            // The invitation page's URL is the invitation address with MyTools' user id and token
            // text appended.
            intent.putExtra("url", UrlTools.h5_active_invatation + MyTools.userIdAndToken2(this));
            startActivity(intent);
        } else if (type.equals("collected")) {
            setResult(1);
        }
        // Runs for every type, so an unknown one just closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes results already queued; unlike the other screens, the helper is not ended here.
        handler.removeCallbacksAndMessages(null);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<VerifyCodeLogin_Activity> mActivity;

        MyHandler(VerifyCodeLogin_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the activity be collected while a message is queued; such a
            // message is then ignored.
            if (mActivity.get() != null) {
                mActivity.get().postUI(msg);
            }
        }
    }
}
