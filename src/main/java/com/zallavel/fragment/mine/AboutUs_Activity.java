/*
 * Shows a static about screen with the app name, the installed version name and the service phone,
 * plus a back button that closes it.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.views.CustomTopView;

/**
 * 关于我们: app name, version and the service phone.
 */
public class AboutUs_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_about_us);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_aboutus);
        topView.setTitleText("关于我们");
        // Back only finishes this activity; no result is returned.
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_aboutus_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_aboutus_version)).setText("版本号：" + MyTools.getVersionName(this));
        ((TextView) findViewById(R.id.tv_aboutus_phone)).setText("客服电话：" + MyConstant.kefu_phone_in);
    }
}
