/*
 * Web page screen that shows the starter's URL under the feedback title.
 */
package com.braderio.m9ikandian.component.activity;

import com.braderio.m9ikandianyk.R;

/**
 * Feedback page (started with "extra_url").
 */
public class FeedbackActivity extends PageWebActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_feedback;
    }
}
