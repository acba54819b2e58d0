/*
 * Shows the app version and a logout button. Logout removes the stored user fields from the shared
 * preferences file and finishes this screen, with no network call.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.UserInfo;
import com.zallavel.views.CustomTopView;

/**
 * 设置: the version and "退出登录", which removes the stored user and goes back to the Mine tab.
 */
public class Setting_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_setting);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_setting);
        topView.setTitleText("设置");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_setting_version)).setText("当前版本：" + MyTools.getVersionName(this));
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // any read after finish already sees the user removed.
        findViewById(R.id.btn_setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Frag_Mine reads these keys in onResume, so it shows the logged-out state on return.
                getSharedPreferences(MyConstant.shared_name, Context.MODE_PRIVATE).edit()
                        .remove(UserInfo.USER_TOKEN).remove(UserInfo.USER__NICKNAME).remove(UserInfo.USER_LOGIN_PWD)
                        .remove(UserInfo.USER_MOBILE).remove(UserInfo.USER_AVATAR).remove(UserInfo.USER_SEX)
                        .remove(UserInfo.USER_REALNAME).remove(UserInfo.USER_AGE).remove(UserInfo.USER_ID)
                        .remove(UserInfo.USER_PROGRESS).remove(UserInfo.USER_PASSWORDBLANK)
                        .remove(UserInfo.USER_BINDWECHAT).apply();
                // Returns to whichever screen opened settings; no new screen is started here.
                finish();
            }
        });
    }
}
