/*
 * A Scroller that ignores the duration every caller asks for and runs each scroll over
 * mScrollDuration milliseconds, which is 2000 unless setScrollDuration changed it.
 */
package com.zallavel.views;

import android.content.Context;
import android.widget.Scroller;

/**
 * 给 ViewPager 用的 Scroller：每次翻页都用 setScrollDuration 给定的时长（毫秒）。
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is dropped here, so a ViewPager's own computed page-settle time has
        // no effect on how long a page turn takes.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
