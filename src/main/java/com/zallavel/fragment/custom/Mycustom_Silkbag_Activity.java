package com.zallavel.fragment.custom;

import com.zallavel.webview.BannerActivity;

/**
 * 说明：定制游锦囊（h5，extra "url"）
 */
public class Mycustom_Silkbag_Activity extends BannerActivity {
}
