/*
 * Scroll view that decides whether to take vertical drags from its children based on its own
 * scroll position. onScrollChanged updates scrolled by comparing the offset with the tabHeight
 * given to setScrollListener, and onInterceptTouchEvent uses that flag once a drag passes the
 * touch slop. Until setScrollListener is called, scrolled stays true and tabHeight stays 0.
 */
package com.zallavel.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class Custom_NestedScrollView extends NestedScrollView {

    private int downY;
    private int mTouchSlop;
    private int tabHeight=0;
    private boolean scrolled=true;//外层scrollview是否滚动
    private ScrollListener mListener;
    private final String TAG="onScrollChanged";

    public Custom_NestedScrollView(Context context) {
        super(context);
        mTouchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Custom_NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Custom_NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y;
        switch (action){
            case MotionEvent.ACTION_MOVE:
                y=(int) ev.getY();
                int moveY=(int)ev.getRawY();
                // Raw screen Y is used for both the down and the move, so the distance is
                // unaffected by this view's own scrolling; y is only logged.
                int ii = Math.abs(moveY - downY);
                Log.w(TAG,"触摸回调 ACTION_MOVE：scrolled="+scrolled+"  ii="+ii+"   moveY="+moveY+"  mTouchSlop="+mTouchSlop+"  pageY="+y+"  downY = "+downY);
                // Past the slop the flag decides outright: false keeps the drag with the child
                // instead of deferring to super.
                if(ii> mTouchSlop){
                    return scrolled;//scrolled=true时，scrollview可以滚动
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = (int)ev.getRawY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(mListener!=null){
            mListener.scrollOritention(l, t, oldl, oldt);
            // Example: with tabHeight 300, t 120 gives true, and any t of 300 or more gives false;
            // the flag only changes while a listener is set.
            scrolled= t<tabHeight;
            Log.w(TAG," t="+t+"   tabHeight="+tabHeight+"  ,scrolled = "+scrolled);
        }
    }

    public void setScrollListener(ScrollListener listener,int tabHeight){
        this.mListener= listener;
        this.tabHeight=tabHeight;
    }

    public interface ScrollListener{
        void scrollOritention(int l, int t, int oldl, int oldt);
    }

}
