package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of web pages. setIntercept(false) leaves horizontal swipes to the page (e.g. while
 * it scrolls a banner); true gives them back to the pager.
 */
public class WebViewPage extends ViewPager {

    private boolean intercept = true;

    public WebViewPage(Context context) {
        super(context);
    }

    public WebViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return intercept && super.onTouchEvent(ev);
    }
}
