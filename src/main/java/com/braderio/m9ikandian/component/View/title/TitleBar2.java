/*
 * Inflates its layout into itself and sets its own size and background; having only the Context
 * constructor, it is made in code, not inflated from XML. Clicks on back and both tabs go to
 * onClick, which recolours the tabs before calling the callback. The title and the tabs share one
 * spot, and showTabs swaps the title out.
 */
package com.braderio.m9ikandian.component.View.title;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

/**
 * Title bar with back, a title, and optionally two tabs shown in the title's place.
 */
public class TitleBar2 extends RelativeLayout implements View.OnClickListener {

    public interface TitleBarCallback {
        void onBackClick();

        void onLeftTabClick();

        void onRightTabClick();
    }

    private final TextView backView;
    private final TextView titleView;
    private final View tabsView;
    private final TextView leftTab;
    private final TextView rightTab;
    /**
     * Null until setClickCallBack is called, and clicks are ignored until then.
     */
    private TitleBarCallback callback;

    public TitleBar2(Context context) {
        super(context);
        inflate(context, R.layout.view_title_bar2, this);
        // Full width, with the height from R.dimen.titlebar_height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
        setBackgroundColor(context.getResources().getColor(R.color.titlebar_bg));
        backView = findViewById(R.id.tv_back_title_bar2);
        titleView = findViewById(R.id.tv_title_title_bar2);
        tabsView = findViewById(R.id.ll_tabs_title_bar2);
        leftTab = findViewById(R.id.tv_left_tab_title_bar2);
        rightTab = findViewById(R.id.tv_right_tab_title_bar2);
        backView.setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        // The left tab starts out selected.
        selectTab(0);
    }

    public void setClickCallBack(TitleBarCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTabTitles(String left, String right) {
        leftTab.setText(left);
        rightTab.setText(right);
    }

    /**
     * Shows the two tabs in place of the title.
     */
    public void showTabs() {
        titleView.setVisibility(GONE);
        tabsView.setVisibility(VISIBLE);
    }

    /**
     * Any index other than 0 or 1 leaves both tabs in the normal colour.
     */
    public void selectTab(int index) {
        int selected = getResources().getColor(R.color.widget_tab_selected);
        int normal = getResources().getColor(R.color.widget_tab_normal);
        leftTab.setTextColor(index == 0 ? selected : normal);
        rightTab.setTextColor(index == 1 ? selected : normal);
    }

    @Override
    public void onClick(View v) {
        // Returns before selectTab, so without a callback the tab colours don't change either.
        if (callback == null) {
            return;
        }
        // Views are matched by identity against the stored fields.
        if (v == backView) {
            callback.onBackClick();
        } else if (v == leftTab) {
            selectTab(0);
            callback.onLeftTabClick();
        } else if (v == rightTab) {
            selectTab(1);
            callback.onRightTabClick();
        }
    }
}
