/*
 * A ScrollView subclass that adds no behaviour of its own; its three constructors only pass their
 * arguments to ScrollView, so it can be built in code or inflated from layout XML.
 */
package com.zallavel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 导游主页各页签的滚动容器（切换页签时由页面滚回顶部）。
 */
public class ScrollListener_ScrollView extends ScrollView {

    public ScrollListener_ScrollView(Context context) {
        super(context);
    }

    public ScrollListener_ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListener_ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
