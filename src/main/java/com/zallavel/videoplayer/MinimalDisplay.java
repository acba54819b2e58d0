/*
 * Adapts a single SurfaceView to IMDisplay: it returns the view and its holder, and does nothing
 * on completion.
 */
package com.zallavel.videoplayer;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * 最简单的显示：把画面画进一个 SurfaceView，播放结束时不做额外的事。
 */
public class MinimalDisplay implements IMDisplay {

    private final SurfaceView mSurfaceView;

    public MinimalDisplay(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    @Override
    public View getDisplayView() {
        return mSurfaceView;
    }

    @Override
    public SurfaceHolder getHolder() {
        // Returns the view's own holder each time, so MPlayer's callbacks attach to this
        // SurfaceView's surface.
        return mSurfaceView.getHolder();
    }

    @Override
    public void onComplete(IMPlayer player) {
    }
}
