/*
 * Builds each page as a bare ImageView that fills its parent. That one view gets both the click
 * listener and the image, so a tap anywhere on the picture reaches the page's listener.
 */
package com.zallavel.sliderlayout.SliderTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 首页广告栏用的轮播页：整页一张图片。
 */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindEventAndShow(iv, iv);
        return iv;
    }
}
