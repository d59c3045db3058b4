package com.braderio.m9ikandian.uikit.tablayout;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the tab titles. It follows the pager's scroll over the title bounds it is given.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Bounds of each title, in the title container's coordinates, in page order.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
