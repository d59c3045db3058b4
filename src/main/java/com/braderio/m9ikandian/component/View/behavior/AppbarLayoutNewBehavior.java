package com.braderio.m9ikandian.component.View.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * AppBarLayout behaviour named from layouts; toolbarHeight (px) is set at launch.
 */
public class AppbarLayoutNewBehavior extends AppBarLayout.Behavior {

    public static int toolbarHeight;

    public AppbarLayoutNewBehavior() {
    }

    public AppbarLayoutNewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
