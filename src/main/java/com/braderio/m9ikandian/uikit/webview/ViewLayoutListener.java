/*
 * Callback for a view's new left, top, width and height after layout.
 */
package com.braderio.m9ikandian.uikit.webview;

import android.view.View;

public interface ViewLayoutListener {
    void onLayoutChanged(View v, int left, int top, int width, int height);
}
