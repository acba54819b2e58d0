/*
 * ViewPager whose touch handling can be restricted by setScrollble(false), which blocks leftward
 * swipes while letting other gestures through.
 */
package com.zallavel.views.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	private boolean isCanScroll = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyViewPager(Context context) {
		super(context);
	}
	float beforeX;
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isCanScroll) {
			return super.dispatchTouchEvent(ev);
		} else {
			// When scrolling is disabled, swallow leftward moves
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float currentX = ev.getX();
				// Example: after a down at x 200, a move to 180 is swallowed without reaching the
				// pager, and beforeX stays 200, so a later move to 230 passes and becomes the new
				// reference.
				if (currentX - beforeX < 0) {
					return true;
				} else
					beforeX = ev.getX();

				break;
			}
			return super.dispatchTouchEvent(ev);
		}
	}

	public boolean isScrollble() {
		return isCanScroll;
	}

	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}
}
