package com.braderio.m9ikandian.component.activity;

import android.content.Intent;

import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandianyk.R;

/**
 * Device connection help page (started without extras from the device popup's helper).
 */
public class DevHelperActivity extends PageWebActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_dev_helper;
    }

    @Override
    protected String readUrl(Intent intent) {
        return UrlUtils.formatUrl(UrlConfig.useHelpUrl);
    }
}
