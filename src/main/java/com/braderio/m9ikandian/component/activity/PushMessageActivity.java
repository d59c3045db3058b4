package com.braderio.m9ikandian.component.activity;

import android.content.Intent;

import com.braderio.m9ikandianyk.R;

/**
 * Page of a pushed message (the push's "url" in the starter's bundle).
 */
public class PushMessageActivity extends PageWebActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_push_message;
    }

    @Override
    protected String readUrl(Intent intent) {
        return intent.getStringExtra("url");
    }
}
