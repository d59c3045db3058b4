package com.braderio.m9ikandian.component.activity;

import com.braderio.m9ikandianyk.R;

/**
 * Replay page of a channel (started with "extra_url").
 */
public class LookBackActivity extends PageWebActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_look_back;
    }
}
