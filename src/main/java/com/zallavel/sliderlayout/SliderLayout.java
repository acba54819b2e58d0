/*
 * Builds an auto-advancing banner from a ViewPager and a row of dot views, both created in code.
 * addSlider appends a page and a dot, then recolours the dots through showDot, as the page-change
 * listener also does. The mCycle runnable moves one page forward and reschedules itself every
 * mDuration ms. It starts on setDuration and on attach, stops on detach and on touch-down, and
 * restarts on touch-up or cancel. The adapter, the runnable and the dot code all read the shared
 * mSliders list.
 */
package com.zallavel.sliderlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallavel.sliderlayout.SliderTypes.BaseSliderView;

import java.util.ArrayList;

/**
 * 自动轮播的广告栏：ViewPager 显示各页，每隔 setDuration 毫秒翻到下一页（最后一页之后回到第一页），
 * 手指按住时暂停；底部一排圆点标出当前页。
 */
public class SliderLayout extends RelativeLayout {

    public enum Transformer {
        /** 翻页时两页像手风琴一样横向压缩 */
        Accordion
    }

    public enum PresetIndicators {
        /** 圆点在底部居中 */
        Center_Bottom
    }

    private static final int DOT_ON = Color.WHITE;
    /**
     * White with alpha 0x80, about half opacity.
     */
    private static final int DOT_OFF = 0x80FFFFFF;

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final ArrayList<BaseSliderView> mSliders = new ArrayList<>();
    private final SliderAdapter mAdapter = new SliderAdapter();
    /**
     * 0 means no auto-advance, because startCycle schedules only when this is positive.
     */
    private long mDuration = 0;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            int count = mSliders.size();
            if (count > 1) {
                // Wraps after the last page; for example, with 3 pages the current page 2 goes to
                // (2+1)%3 = 0. With 0 or 1 page nothing moves, but the runnable still reschedules.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
            }
            // The runnable posts itself again, so one removeCallbacks stops the whole loop.
            postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        // Hidden until setPresetIndicator places it; dots are still added to it in the meantime.
        mIndicator.setVisibility(GONE);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        // Tells the pager about the new page; the matching dot is added just after.
        mAdapter.notifyDataSetChanged();
        View dot = new View(getContext());
        int size = dp(7);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(dp(4), 0, dp(4), 0);
        mIndicator.addView(dot, lp);
        // Recolours against the current page, since adding a page does not fire onPageSelected.
        showDot(mPager.getCurrentItem());
    }

    public void setPresetTransformer(Transformer transformer) {
        if (transformer == Transformer.Accordion) {
            mPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position runs from -1 to 1 for the neighbouring pages and is clamped so
                    // pages further away get scale 0, never a negative scale. For example, the
                    // left page at -0.25 pivots on its left edge and shrinks to 0.75 of its width.
                    float p = Math.max(-1f, Math.min(1f, position));
                    page.setPivotX(p < 0 ? 0 : page.getWidth());
                    page.setScaleX(p < 0 ? 1f + p : 1f - p);
                }
            });
        }
    }

    public void setPresetIndicator(PresetIndicators indicator) {
        if (indicator == PresetIndicators.Center_Bottom) {
            // Relies on the RelativeLayout params that addView in the constructor gave the dot
            // row.
            LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            lp.bottomMargin = dp(10);
            mIndicator.setLayoutParams(lp);
            mIndicator.setVisibility(VISIBLE);
        }
    }

    /**
     * 每页停留的毫秒数；设置后开始自动轮播。
     */
    public void setDuration(long duration) {
        mDuration = duration;
        startCycle();
    }

    private void startCycle() {
        // Removing first keeps at most one pending cycle, so repeated calls do not speed up the
        // rotation.
        removeCallbacks(mCycle);
        if (mDuration > 0) {
            postDelayed(mCycle, mDuration);
        }
    }

    private void showDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // Each call makes a fresh oval for every dot, and only the dot at position is opaque
            // white.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? DOT_ON : DOT_OFF);
            mIndicator.getChildAt(i).setBackground(d);
        }
    }

    private int dp(int v) {
        // Rounds to the nearest pixel; for example, 7dp at density 1.5 gives 10.5 + 0.5 = 11.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pausing on down lets a swipe finish without the timer turning the page under the finger.
        // After up or cancel, the timer waits a full mDuration before the next move.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mCycle);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startCycle();
        }
        // The event is still passed on, so the pager scrolls as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts the rotation that onDetachedFromWindow stopped.
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no callbacks run for a view that has left the window.
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built on demand, by position, from the slider list.
            View v = mSliders.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
