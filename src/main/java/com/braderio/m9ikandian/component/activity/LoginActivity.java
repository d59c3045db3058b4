package com.braderio.m9ikandian.component.activity;

import android.content.Intent;

import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandianyk.R;

/**
 * Sign-in / register page. headImageData holds the head image the page last chose (set by
 * NextUrlActivity's changeHead); the logged-out dialog closes this screen.
 */
public class LoginActivity extends PageWebActivity {

    public static String headImageData;

    @Override
    protected int getTitleRes() {
        return R.string.title_login;
    }

    @Override
    protected String readUrl(Intent intent) {
        return UrlUtils.formatUrl(UrlConfig.registerPageUrl);
    }
}
