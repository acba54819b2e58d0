/*
 * VideoView that reports each start() call to a single listener; setListener replaces any earlier
 * listener, and null turns reporting off.
 */
package com.zallavel.video_tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放页用的 VideoView：每次开始播放时通知监听者。
 */
public class CustomVideoView extends VideoView {

    private OnVideoStateChangeListener mListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnVideoStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        // The listener runs after super.start() returns and on every call, including a restart
        // after a pause.
        super.start();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    public interface OnVideoStateChangeListener {
        void onStart();
    }
}
