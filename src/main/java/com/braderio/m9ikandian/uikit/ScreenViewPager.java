/*
 * A ViewPager whose swiping can be switched off. While locked it neither intercepts nor handles
 * touches, so child views receive them and dragging does not change the page. It starts unlocked
 * and locks itself whenever the scroll returns to offset 0.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScreenViewPager extends ViewPager {

    private boolean locked;

    public boolean isLocked(){
        return locked;
    }

    public void setLocked(boolean locked){
        this.locked = locked;
    }

    public ScreenViewPager(Context context) {
        super(context);
    }

    public ScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuiting skips ViewPager entirely while locked, so its drag tracking sees none
        // of these events.
        return  !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return  !locked && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling back to offset 0 locks paging again. Only setLocked(false) unlocks it.
        if(l == 0){
            locked = true;
        }
    }
}
