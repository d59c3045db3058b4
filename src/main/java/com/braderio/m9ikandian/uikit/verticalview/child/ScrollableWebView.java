/*
 * WebView that reports whether its content can still scroll vertically in a given direction.
 */
package com.braderio.m9ikandian.uikit.verticalview.child;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollableWebView extends WebView {

    public ScrollableWebView(Context context) {
        super(context);
    }

    public ScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断webview在给定方向上能否继续垂直滚动：
     * direction小于0时判断能否向上滚动，否则判断能否向下滚动
     */
    public boolean canScrollInDirection(int direction) {
        // 已滚动的距离
        int scrollOffset = computeVerticalScrollOffset();

        // 可滚动的最大距离，为0时无法滚动
        int verticalScrollRange = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // The range is the scroll range minus the visible extent; for example, content 1000 tall
        // in a 400 view gives 600, and zero means the content fits.
        if (verticalScrollRange == 0){
            return false;
        }
        // The last pixel already counts as the end, so offset 599 of a 600 range returns false for
        // downward.
        return direction < 0 ? scrollOffset > 0 : scrollOffset < verticalScrollRange - 1;
    }
}
