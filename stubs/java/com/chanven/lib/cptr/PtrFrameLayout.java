// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.PtrFrameLayout): a frame
// around a list. Pulling the list down from its top by more than 60dp, or autoRefresh(), starts a
// refresh (onRefreshBegin) unless one is running; refreshComplete() ends it. While load-more is on,
// scrolling the list's RecyclerView to its end calls loadMore() once until loadMoreComplete().
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    private PtrDefaultHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreEnable;
    private boolean autoLoadMoreEnable = true;
    private boolean keepHeaderWhenRefresh;
    private View content;
    private TextView header;
    private float downY;
    private boolean pulling;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    /**
     * Unlike the library, which reads its own ptr layout attributes in this constructor, this stub
     * hands attrs only to FrameLayout, so such settings in XML have no effect.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        header = new TextView(getContext());
        header.setText("正在刷新...");
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.DKGRAY);
        header.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP));
        RecyclerView list = findList(content);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && loadMoreEnable && autoLoadMoreEnable && !loadingMore && !refreshing
                            && loadMoreListener != null && !rv.canScrollVertically(1)) {
                        loadingMore = true;
                        loadMoreListener.loadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findList(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        ptrHandler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMoreEnable = enable;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    /** The header shows no last-update time, so the key object is not needed. */
    public void setLastUpdateTimeRelateObject(Object object) {
    }

    public void autoRefresh() {
        if (refreshing || ptrHandler == null) return;
        refreshing = true;
        if (keepHeaderWhenRefresh && header != null) header.setVisibility(VISIBLE);
        ptrHandler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        loadMoreEnable = hasMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && content != null
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !findListOrContent().canScrollVertically(-1)) {
            pulling = true;
        }
        return pulling;
    }

    private View findListOrContent() {
        RecyclerView list = findList(content);
        return list != null ? list : content;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) return true;
        if (pulling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            pulling = false;
            // Here the header never follows the finger while pulling. A refresh starts only when
            // the finger is released more than a fixed 60dp below the DOWN point, and the header
            // shows only if keepHeaderWhenRefresh is set, whereas the library moves its header
            // with the pull.
            if (action == MotionEvent.ACTION_UP && ev.getY() - downY > dp(60)) autoRefresh();
        }
        return pulling || super.onTouchEvent(ev);
    }
}
