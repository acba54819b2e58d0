/*
 * Describes one slider page through chained setters that store the image url, scale type, click
 * listener and bundle, each returning the same object. A subclass builds the page view in getView
 * and passes it to bindEventAndShow, the only place the url and scale type are used, so changing
 * them after that call leaves the shown image as it is. The listener is read at click time, so it
 * can be set or replaced later.
 */
package com.zallavel.sliderlayout.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zallavel.R;

/**
 * 轮播图的一页：一张网络图片，点击时把本页（连同它的 bundle）交给 OnSliderClickListener。
 */
public abstract class BaseSliderView {

    protected Context mContext;
    private Bundle mBundle;
    private String mUrl;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;

    public enum ScaleType {
        /** 图片拉伸铺满整页 */
        Fit
    }

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * 由 SliderLayout 取出本页的视图。
     */
    public abstract View getView();

    /**
     * 给页视图挂上点击事件，并把图片加载进 target。
     */
    protected void bindEventAndShow(View v, ImageView target) {
        // Captured so the click handler passes the page itself, because this inside the anonymous
        // class is the View.OnClickListener.
        final BaseSliderView me = this;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap on the page does nothing.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(me);
                }
            }
        });
        RequestCreator request = Picasso.with(mContext).load(mUrl)
                .placeholder(R.drawable.placeholder_16_9).error(R.drawable.placeholder_16_9);
        // Fit is the default and the only value, so every page is stretched: FIT_XY on the view,
        // and fit() has Picasso resize the image to the target's laid-out size.
        if (mScaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
            request.fit();
        }
        request.into(target);
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
