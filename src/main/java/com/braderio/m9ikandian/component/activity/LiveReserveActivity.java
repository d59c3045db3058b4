package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * My live-programme reservations page (started with "extra_url"). When the page goes back with
 * the ids it cancelled ("id1,id2"), they are handed to the starter as result 226 with "idList".
 */
public class LiveReserveActivity extends PageWebActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_live_reserve;
    }

    @Override
    protected void onGoBack(String data) {
        if (!TextUtils.isEmpty(data)) {
            Intent intent = new Intent();
            intent.putExtra("idList", new ArrayList<String>(Arrays.asList(data.split(","))));
            setResult(PlayLiveDetailActivity.RESULT_ID_LIST, intent);
        }
        finish();
    }
}
