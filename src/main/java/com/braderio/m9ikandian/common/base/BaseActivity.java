package com.braderio.m9ikandian.common.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of a screen that sets its own content view and runs the hooks itself in onCreate.
 * Clicks on views given this listener arrive at onClick(View, int).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected abstract int getLayoutId();

    protected abstract void handleIntent(Intent intent);

    protected abstract void initView();

    protected abstract void initData();

    /** An extra view for the screen, or null. */
    protected abstract View getCustomView();

    protected abstract void refresh();

    protected abstract void onClick(View v, int id);

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    /** Clears what a screen keeps between starts; the base keeps nothing. */
    protected void reset() {
    }
}
