/*
 * Shows a fixed list of intro pages in a ViewPager. The constructor copies the list and wraps the
 * last page in an inflated FrameLayout that carries the enter button. That page and the button
 * then show together, and the button's click goes to the OnIntoAppListener.
 */
package com.zallavel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallavel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页适配器：依次显示传入的页面；最后一页上盖一个“立即体验”按钮，点它调用 OnIntoAppListener.onIntoApp。
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final ArrayList<View> mViews;
    private final OnIntoAppListener mListener;

    public ViewPagerAdapter(List<View> views, OnIntoAppListener listener) {
        // Copied so that swapping the wrapper in for the last page leaves the caller's list
        // unchanged.
        mViews = new ArrayList<>(views);
        mListener = listener;
        int last = mViews.size() - 1;
        // An empty list gets no wrapper, and the pager shows no pages.
        if (last >= 0) {
            View page = mViews.get(last);
            FrameLayout frame = (FrameLayout) LayoutInflater.from(page.getContext())
                    .inflate(R.layout.guide_page_enter, null);
            // Index 0 puts the page beneath the layout's own children, so the button stays on top.
            // The page must not already have a parent, or addView throws.
            frame.addView(page, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            frame.findViewById(R.id.btn_guide_page_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed, and the button then does nothing.
                    if (mListener != null) {
                        mListener.onIntoApp();
                    }
                }
            });
            mViews.set(last, frame);
        }
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnIntoAppListener {
        void onIntoApp();
    }
}
