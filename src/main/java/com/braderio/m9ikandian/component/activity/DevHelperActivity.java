package com.braderio.m9ikandian.component.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * "More help" page of the device popup: how the phone finds the TV box.
 */
public class DevHelperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("1. 手机和电视盒子连接同一个 Wi-Fi。\n2. 电视盒子上打开电视端应用。\n3. 路由器关闭 AP 隔离后重新扫描。");
        setContentView(text);
    }
}
