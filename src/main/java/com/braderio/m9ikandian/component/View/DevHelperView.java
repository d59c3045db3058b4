package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Help panel of the device popup when no box is found. Section 0 lists the usual causes (same
 * Wi-Fi, router isolation, more help); section 1 the other ways (box app help, remote help, main
 * page). Type 0 = nothing found, 1 = same Wi-Fi needed, 2 = router isolates clients.
 */
public class DevHelperView extends LinearLayout {

    public interface DevHelperClickListener {
        void onClick(View v, int subPosition, int position);
    }

    private static final String[] TITLES = {"没有找到电视？", "手机和电视需连接同一 Wi-Fi", "路由器可能开启了 AP 隔离"};
    private static final String[][] ITEMS = {{"检查 Wi-Fi", "检查路由器", "更多帮助"}, {"电视端安装助手", "使用遥控器", "先去逛逛"}};

    private final TextView titleText;
    private DevHelperClickListener listener;

    public DevHelperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleText = new TextView(context);
        addView(titleText);
        for (int position = 0; position < ITEMS.length; position++) {
            for (int sub = 0; sub < ITEMS[position].length; sub++) {
                TextView item = new TextView(context);
                item.setText(ITEMS[position][sub]);
                item.setPadding(0, 16, 0, 16);
                final int p = position, s = sub;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClick(v, s, p);
                    }
                });
                addView(item);
            }
        }
        setType(0);
    }

    public void setOnClickListener(DevHelperClickListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        titleText.setText(TITLES[type >= 0 && type < TITLES.length ? type : 0]);
    }
}
