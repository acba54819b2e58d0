/*
 * Each page's look is chosen from its position, where 0 is centred on screen, -1 is one page to
 * the left and 1 is one page to the right.
 */
package com.zallavel.views.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页翻页动画：左边的页照常滑出，右边的页留在原处，边淡出边缩小（最小到 3/4）。
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) { // 屏幕外
            view.setAlpha(0f);
        } else if (position <= 0) { // 正在向左滑出的页
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else { // 右边正在进入的页：抵消默认的平移，留在原处
            view.setAlpha(1f - position);
            // ViewPager has already shifted this page right by position page widths; translating
            // by width * -position cancels that, e.g. position 0.5 on a 1080-pixel page moves it
            // 540 pixels back.
            view.setTranslationX(view.getWidth() * -position);
            // The scale runs from 1 at position 0 to MIN_SCALE at position 1, e.g. position 0.5
            // gives 0.75 + 0.25 * 0.5 = 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
