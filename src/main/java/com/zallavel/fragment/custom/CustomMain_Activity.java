/*
 * Opens the custom-travel H5 home page by handing BannerActivity the UrlTools.h5_custom address.
 */
package com.zallavel.fragment.custom;

import com.zallavel.tools.UrlTools;
import com.zallavel.webview.BannerActivity;

/**
 * 说明：定制游首页（h5）
 */
public class CustomMain_Activity extends BannerActivity {

    @Override
    protected String getUrl() {
        return UrlTools.h5_custom;
    }
}
