package com.braderio.m9ikandian.uikit.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * The app's tab title: 15 sp text, bold while selected.
 */
public class TabTitleView extends PagerTitleView {

    public TabTitleView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
