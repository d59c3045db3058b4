package com.braderio.m9ikandian.uikit.tablayout;

/**
 * A tab title of the strip; told when its page becomes the selected one or stops being it.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
