/*
 * Moves its content by scrolling itself: the header is laid out above the top edge and the footer
 * below the bottom. A negative scrollY reveals the header and a positive one reveals the footer.
 * onInterceptTouchEvent decides when a vertical move becomes a pull, and onTouchEvent scrolls by
 * half the finger distance and updates the DragView states. release() then either snaps back or
 * holds the header or footer open with working set. While working, touches are ignored until
 * finishRefresh() clears it and animates back to zero.
 */
package com.braderio.m9ikandian.uikit.springview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh frame around one content view (its first XML child). Pulling down while the
 * content is at its top, past the header's height, starts a refresh that lasts until
 * finishRefresh(); pulling up at the bottom past the footer's height asks for more.
 */
public class SpringView extends ViewGroup {

    /** How the header and footer move: FOLLOW = they are pulled in together with the content. */
    public enum SpringType {
        FOLLOW
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Pull distance in px while the finger drags, and the end of the drag. */
    public interface ScrollListener {
        void onScrolled(int scrollY);

        void onScrollEnd();
    }

    /** A header or footer told the pull state. */
    public interface DragView {
        void onStateChanged(int state);
    }

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_WORKING = 2;

    /**
     * The content moves half as far as the finger: a 200 px drag scrolls 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private SpringType type = SpringType.FOLLOW;
    private RefreshListener listener;
    private ScrollListener scrollCallback;
    private View header;
    private View footer;
    private View content;

    private final int touchSlop;
    /**
     * A 60 dp threshold, used when the header or footer is missing or measured at height 0.
     */
    private final int defaultSpan;
    /**
     * Y the current drag counts from; it is reset when the drag starts, so the slop is not added
     * to the offset.
     */
    private float downY;
    private boolean dragging;
    /**
     * True from a refresh or load until finishRefresh, and blocks every touch meanwhile.
     */
    private boolean working;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultSpan = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setType(SpringType type) {
        this.type = type;
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setScrollCallback(ScrollListener scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void setHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        if (header != null) {
            addView(header);
        }
    }

    public void setFooter(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        if (footer != null) {
            addView(footer);
        }
    }

    /**
     * Ends a refresh or load: the header or footer slides away.
     */
    public void finishRefresh() {
        working = false;
        animateTo(0);
        notifyState(header, STATE_PULL);
        notifyState(footer, STATE_PULL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first XML child is the content; with none, content stays null and both pull
        // directions are always allowed.
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                // Header and footer take the full width and as much height as they want; span()
                // then uses that height as their pull threshold.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(0, -child.getMeasuredHeight(), width, 0);
            } else if (child == footer) {
                child.layout(0, height, width, height + child.getMeasuredHeight());
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }

    private int span(View dragView) {
        return dragView != null && dragView.getMeasuredHeight() > 0 ? dragView.getMeasuredHeight() : defaultSpan;
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) is true while the content can still scroll up, so a pull-down
        // starts only at its top.
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (working) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A move becomes a drag only past the slop, and only toward an end the content has
                // reached; e.g. a 30 px downward move with slop 24 while the list is at its top.
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    // Restarts the origin here so the first offset is 0 rather than the slop
                    // distance.
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture comes to onTouchEvent and the child
        // receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (working) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
                // && binds tighter than ||, so a pull toward a side the content can still scroll
                // is clamped to 0 and the content stays at rest.
                if (offset > 0 && !canPullDown() || offset < 0 && !canPullUp()) {
                    offset = 0;
                }
                // A pull-down gives a negative scroll, which shifts the content down and uncovers
                // the header; offset 100 gives scrollY -100.
                scrollTo(0, -offset);
                if (offset > 0) {
                    // With a 150 px header, offset 149 reports PULL and 150 reports RELEASE; the
                    // state is sent on every move, even when unchanged.
                    notifyState(header, offset >= span(header) ? STATE_RELEASE : STATE_PULL);
                } else if (offset < 0) {
                    notifyState(footer, -offset >= span(footer) ? STATE_RELEASE : STATE_PULL);
                }
                if (scrollCallback != null) {
                    scrollCallback.onScrolled(Math.abs(offset));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                if (scrollCallback != null) {
                    scrollCallback.onScrollEnd();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        int offset = -getScrollY();
        // With a 150 px header, letting go at offset 160 starts a refresh and parks scrollY at
        // -150, keeping the whole header visible; at offset 140 the view springs back to 0.
        if (offset > 0 && offset >= span(header)) {
            working = true;
            animateTo(-span(header));
            notifyState(header, STATE_WORKING);
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (offset < 0 && -offset >= span(footer)) {
            working = true;
            animateTo(span(footer));
            notifyState(footer, STATE_WORKING);
            if (listener != null) {
                listener.onLoadMore();
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int scrollY) {
        // Cancelling first keeps two animators from writing scrollY at once, e.g. when
        // finishRefresh arrives during a release animation.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollY(), scrollY);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private static void notifyState(View dragView, int state) {
        // Null views and views not implementing DragView are skipped, so a plain header view needs
        // no state handling.
        if (dragView instanceof DragView) {
            ((DragView) dragView).onStateChanged(state);
        }
    }
}
