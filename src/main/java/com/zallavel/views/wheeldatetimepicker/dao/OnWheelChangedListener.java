/*
 * Both values are item indices, not pixel positions, passed as old and new.
 */
package com.zallavel.views.wheeldatetimepicker.dao;

import com.zallavel.views.wheeldatetimepicker.widget.WheelView;

/**
 * 滚轮当前项改变时回调（拖动中每越过一项、或 setCurrentItem 换了项）。
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
