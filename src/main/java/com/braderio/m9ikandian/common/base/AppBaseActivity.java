package com.braderio.m9ikandian.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;
import com.litesuits.http.LiteHttp;

/**
 * Screen frame with a title area (a plain title text until setTitleBar puts a bar there) over a
 * content area the subclass fills with setContentLayout, and a loading overlay.
 */
public abstract class AppBaseActivity extends FragmentActivity {

    protected LiteHttp liteHttp;
    private FrameLayout titleLayout;
    private FrameLayout contentLayout;
    private TextView titleText;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_base);
        titleLayout = findViewById(R.id.fl_title_app_base);
        contentLayout = findViewById(R.id.fl_content_app_base);
        titleText = findViewById(R.id.tv_title_app_base);
        liteHttp = M9iApp.getInstance().getHttpClient();
    }

    /** Inflates the screen's layout into the content area at once. */
    protected void setContentLayout(int layoutRes) {
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutRes, contentLayout, true);
    }

    /** Puts the given bar in the title area in place of the plain title text. */
    protected void setTitleBar(View titleBar) {
        titleLayout.removeAllViews();
        titleLayout.addView(titleBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
    }

    protected void setPageTitle(String title) {
        titleText.setText(title);
    }

    public void showLoading(boolean show) {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
            ((ViewGroup) findViewById(R.id.fl_root_app_base)).addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
