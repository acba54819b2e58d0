/*
 * WheelView fires each callback once per gesture, guarded by its isScrollingPerformed flag.
 */
package com.zallavel.views.wheeldatetimepicker.dao;

import com.zallavel.views.wheeldatetimepicker.widget.WheelView;

/**
 * 滚轮开始滚动、以及滚动（含惯性和对齐）完全停下时回调。
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
