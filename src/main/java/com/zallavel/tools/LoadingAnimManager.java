package com.zallavel.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * Loading view of a page: a white layer with a spinning progress bar that covers the page (or the
 * given root view of a fragment) while its data loads. T is the page, held weakly.
 */
public class LoadingAnimManager<T extends Activity> {

    private WeakReference<T> mActivity;
    private ViewGroup mRoot;
    private FrameLayout mLoadingView;

    public LoadingAnimManager(T activity) {
        this(activity, null);
    }

    /**
     * @param view 页面的根布局；为 FrameLayout 或 RelativeLayout 时加载层只盖住它，否则盖住整个页面
     */
    public LoadingAnimManager(T activity, View view) {
        this.mActivity = new WeakReference<T>(activity);
        if (view instanceof FrameLayout || view instanceof RelativeLayout)
            mRoot = (ViewGroup) view;
    }

    public void showAnim(boolean show) {
        if (show) {
            T activity = mActivity.get();
            if (activity == null)
                return;
            if (mLoadingView == null) {
                mLoadingView = new FrameLayout(activity);
                mLoadingView.setBackgroundColor(Color.WHITE);
                // 加载中拦截点击
                mLoadingView.setClickable(true);
                ProgressBar progressBar = new ProgressBar(activity);
                progressBar.setIndeterminate(true);
                mLoadingView.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            if (mLoadingView.getParent() == null) {
                ViewGroup root = mRoot != null ? mRoot : (ViewGroup) activity.findViewById(android.R.id.content);
                root.addView(mLoadingView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null && mLoadingView.getParent() != null) {
            ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
        }
    }
}
