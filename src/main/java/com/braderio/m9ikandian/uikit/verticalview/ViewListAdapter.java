/*
 * Serves a fixed list of prebuilt views to a pager. Each page object is the View itself: it is
 * added to the container when created and removed when destroyed, so an identity comparison
 * matches pages to views.
 */
package com.braderio.m9ikandian.uikit.verticalview;

import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;

import java.util.List;

public class ViewListAdapter extends PagerAdapter {

    public List<View> views;

    public ViewListAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container,int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
