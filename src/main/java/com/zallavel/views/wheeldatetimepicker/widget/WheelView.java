/*
 * All item views sit in one vertical LinearLayout that is never scrolled itself; its translationY
 * is set so the current item's centre, plus scrollingOffset, lands on the wheel's middle. Drags
 * and flings feed pixel deltas into doScroll, which folds whole item steps of the offset into
 * currentItem and keeps the remainder as offset. After a release, a Scroller fling or a justify
 * snap runs frame by frame through the animator Runnable: a finished fling hands over to justify,
 * and a finished justify calls finishScrolling. Change listeners fire from doScroll and
 * setCurrentItem; scroll listeners fire from startScrolling and finishScrolling.
 */
package com.zallavel.views.wheeldatetimepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zallavel.views.wheeldatetimepicker.adapters.AbstractWheelTextAdapter;
import com.zallavel.views.wheeldatetimepicker.dao.OnWheelChangedListener;
import com.zallavel.views.wheeldatetimepicker.dao.OnWheelScrollListener;

import java.util.ArrayList;

/**
 * 竖直滚轮：显示 setVisibleItems 项，当前项居中（上下两条线之间）。
 * 上下拖动换项，松手后按惯性滚动，最后对齐到离中线最近的一项。
 * 当前项每变一次回调 OnWheelChangedListener；一次拖动开始和完全停下时回调 OnWheelScrollListener。
 */
public class WheelView extends FrameLayout {

    /**
     * Milliseconds for the snap back onto the nearest item.
     */
    private static final int JUSTIFY_DURATION = 300;

    private final LinearLayout itemsLayout;
    private final Scroller scroller;
    private final Paint linePaint = new Paint();
    /**
     * Platform minimum fling speed in pixels per second; slower releases just snap.
     */
    private final int minFlingVelocity;
    private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Tallest measured item, zero until the first measure; touch handling ignores events while it
     * is zero, which keeps doScroll from dividing by it.
     */
    private int itemHeight = 0;
    /** 当前项相对中线的偏移（像素，向下为正） */
    private int scrollingOffset = 0;
    /**
     * Set on the first move of a drag and cleared in finishScrolling, so each gesture gives one
     * started and one finished callback.
     */
    private boolean isScrollingPerformed;
    /**
     * True while a snap is running; tells the animator what to do when the Scroller finishes, and
     * stops reaching an end from cutting the snap short.
     */
    private boolean justifying;
    private float lastTouchY;
    /**
     * Scroller positions count from 0, so the animator keeps the last one and scrolls by the
     * difference each frame.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            // Once the Scroller is done, a finished fling is followed by a snap and a finished
            // snap ends the gesture.
            if (!scroller.computeScrollOffset()) {
                if (justifying) {
                    finishScrolling();
                } else {
                    justify();
                }
                return;
            }
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            // During a fling, hitting either end stops the Scroller so the next frame turns into
            // justify; during a snap the end flag is ignored because the snap moves back inside.
            if (delta != 0 && doScroll(delta) && !justifying) {
                scroller.forceFinished(true); // 惯性滚到头了
            }
            // The Runnable reposts itself each frame; the chain ends only through the return above
            // or through removeCallbacks when a new touch starts.
            postOnAnimation(this);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // The items layout wraps its content, so it can be much taller than the wheel, which shows
        // only a window of it.
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFDDDDDD);
        // Line width is one density unit, and never less than one pixel.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        // Every item view is built up front, one per index with no view to reuse, so the adapter
        // inflates and records each of them.
        itemsLayout.removeAllViews();
        int count = adapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            itemsLayout.addView(adapter.getItem(i, null, itemsLayout));
        }
        // Keeps currentItem a valid index for a shorter list; with an empty list it becomes 0 and
        // updatePosition finds no child to place.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        updatePosition();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // The index is clamped into range, e.g. 150 with 100 items becomes 99 and -3 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        scrollingOffset = 0;
        // Listeners fire only when the index really changes; the drag offset is reset either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanging(old, index);
        }
        updatePosition();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChanging(int oldValue, int newValue) {
        // Iterates a copy, so a listener that adds listeners while being called does not break the
        // loop.
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass measures items with unbounded height to learn their natural heights.
        itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemHeight = Math.max(itemHeight, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
        int width = resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
        // The wanted height is the tallest item times visibleItems, e.g. 40-pixel items with 5
        // visible ask for 200 pixels, then resolveSize fits that to the parent's spec.
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Second pass fixes the items layout to the wheel's own width so every row spans it.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The items layout is laid out at its full height; which part shows is decided only by the
        // translation in updatePosition.
        itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
        // The position depends on the wheel's height and the item's top, both known only after
        // layout.
        updatePosition();
    }

    /** 把当前项的中心移到中线（加上拖动中的偏移） */
    private void updatePosition() {
        View item = itemsLayout.getChildAt(currentItem);
        if (item != null) {
            // Example: wheel height 200 and item of height 40 with top 120 give 100 - 140 = -40,
            // so the layout moves up 40 pixels, plus any drag offset.
            itemsLayout.setTranslationY(getHeight() / 2f - (item.getTop() + item.getHeight() / 2f) + scrollingOffset);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float center = getHeight() / 2f;
        float half = itemHeight / 2f;
        // The two lines sit half an item above and below the centre, framing the selected row.
        canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the children, so item views never receive touches and the
        // wheel handles them all.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed when nothing can scroll, so they do not pass through to views
        // beneath.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0 || itemHeight == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // A touch stops any fling or snap at once and drops the pending animator frame,
                // leaving the offset where it is.
                scroller.forceFinished(true);
                removeCallbacks(animator);
                justifying = false;
                if (getParent() != null) {
                    // Keeps an enclosing scrolling parent from taking over the gesture while the
                    // wheel is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the whole-pixel part is applied and lastTouchY advances by the same amount,
                // so fractional movement carries into the next event.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    startScrolling();
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is computed in pixels per second to compare with minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                recycleTracker();
                // A fling runs only after a real drag and above the minimum speed; a tap or slow
                // release goes straight to justify, which ends at once when the offset is zero.
                if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    // The bounds are so wide that the Scroller itself does not stop the fling; the
                    // end check in doScroll does that.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postOnAnimation(animator);
                } else {
                    justify();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                justify();
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    /**
     * 移动 delta 像素；越过半项就换当前项。两端最多拉出半项。
     * @return 是否已顶到两端
     */
    private boolean doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        // Example: itemHeight 40, currentItem 5, offset 50 give steps round(1.25) = 1, pos 4 and
        // offset 50 - 40 = 10; an offset of 20 already rounds to one step, so the item changes
        // after half an item.
        int steps = Math.round((float) scrollingOffset / itemHeight);
        int pos = Math.max(0, Math.min(count - 1, currentItem - steps));
        int offset = scrollingOffset - (currentItem - pos) * itemHeight;
        // Past an end the leftover is capped at half an item, e.g. pos 0 with offset 70 and
        // itemHeight 40 is cut to 20.
        boolean atEnd = (pos == 0 && offset > 0) || (pos == count - 1 && offset < 0);
        if (pos == 0 && offset > 0) {
            offset = Math.min(offset, itemHeight / 2);
        } else if (pos == count - 1 && offset < 0) {
            offset = Math.max(offset, -itemHeight / 2);
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChanging(old, pos);
        }
        updatePosition();
        return atEnd;
    }

    /** 对齐：把偏移平滑地滚回 0 */
    private void justify() {
        justifying = true;
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Scrolls by the negative offset over 300 ms; the animator feeds the deltas into
            // doScroll, e.g. an offset of 12 receives deltas summing to -12 and ends at 0.
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
            postOnAnimation(animator);
        } else {
            // With no offset left there is nothing to animate, so the gesture ends right away.
            finishScrolling();
        }
    }
}
