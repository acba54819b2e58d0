/*
 * Shows a static page about becoming a guide. Its button hands UrlTools.download_guideapp to
 * whatever app handles ACTION_VIEW for that address, usually a browser.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.UrlTools;
import com.zallavel.views.CustomTopView;

/**
 * 成为导游: a short text and a button that opens the guide app's download address.
 */
public class TobeGuide_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_tobe_guide);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_tobeguide);
        topView.setTitleText("成为导游");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        findViewById(R.id.btn_tobeguide_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address opens in another app, and this screen stays on the back stack
                // beneath it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTools.download_guideapp)));
            }
        });
    }
}
