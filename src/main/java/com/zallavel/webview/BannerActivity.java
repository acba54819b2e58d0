/*
 * Hosts one web page: onCreate sets the theme and layout, wires the top bar's back button to
 * finish, lets WebViewTools configure the WebView, copies each page title into the top bar,
 * exposes a WebViewTools object to page scripts, and then loads getUrl(). Subclasses change the
 * address by overriding getUrl, and the back key walks the WebView history before leaving the
 * page.
 */
package com.zallavel.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.WebViewTools;
import com.zallavel.views.CustomTopView;

/**
 * 说明：h5页面（extra "url"），页面可通过 WebViewTools 调用本地方法
 */
public class BannerActivity extends Activity {

    protected WebView webView;
    protected CustomTopView topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_banner);
        topView = (CustomTopView) findViewById(R.id.topView_banner);
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView_banner);
        WebViewTools.setWebViewAttr(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                topView.setTitleText(title);
            }
        });
        // Page scripts reach this object as window.android.
        webView.addJavascriptInterface(new WebViewTools<>(this), "android");
        webView.loadUrl(getUrl());
    }

    /**
     * 要打开的地址
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        // The back key steps back through pages loaded inside the WebView first and leaves the
        // activity only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
