package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * My reservations page (started with "extra_url"). When the page goes back with the ids it
 * cancelled ("id1,id2"), they are handed to the starter as result 223 with "extra_delete_ids".
 */
public class MyReserveActivity extends PageWebActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_my_reserve;
    }

    @Override
    protected void onGoBack(String data) {
        if (!TextUtils.isEmpty(data)) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("extra_delete_ids", new ArrayList<String>(Arrays.asList(data.split(","))));
            setResult(223, intent);
        }
        finish();
    }
}
