package com.braderio.m9ikandian.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.braderio.m9ikandian.component.base.HistoryWebActivity;
import com.braderio.m9ikandianyk.R;

/**
 * The history web screen (HistoryWebActivity) under the hook names of its page screens, with a
 * title built from createTitleView and setTitleByUrl, and an error view whose tap calls onRetry.
 */
public abstract class BaseWebActivity extends HistoryWebActivity {

    private View errorView;
    private int titleStyle;

    public abstract void setupContent(Bundle savedInstanceState);

    public abstract void onProgressChanged(WebView view, int progress);

    public abstract void onTitleChanged(String title);

    /** The network came back after an offline start. */
    protected abstract void onReload();

    /** Sets the title for the page address; the default keeps the page title. */
    public void setTitleByUrl() {
    }

    /** A bar for the title area, or null for the plain title. */
    public View createTitleView() {
        return null;
    }

    /** The error view was tapped: load the page again. */
    public void onRetry() {
        loadWeb();
    }

    protected void loadWeb() {
        webView.reload();
    }

    @Override
    public void handleBundle(Bundle savedInstanceState) {
        setupContent(savedInstanceState);
    }

    @Override
    public void initData() {
        View titleView = createTitleView();
        if (titleView != null) {
            setTitleBar(titleView);
        }
        setTitleByUrl();
    }

    @Override
    protected void onNetworkRestored() {
        onReload();
    }

    @Override
    public void onWebProgressChanged(WebView view, int progress) {
        onProgressChanged(view, progress);
    }

    @Override
    public void onTitleReceived(String title) {
        onTitleChanged(title);
    }

    @Override
    public void showErrorView(boolean isShow) {
        if (errorView == null) {
            if (!isShow) {
                return;
            }
            errorView = LayoutInflater.from(this).inflate(R.layout.com_web_error, null);
            ((TextView) errorView.findViewById(R.id.tv_info_web_error_com)).setText(R.string.conn_error_check_net_first);
            addContentView(errorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    onRetry();
                }
            });
        }
        errorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /** Marks the title look a page asks for. */
    protected void setTitleStyle(int style) {
        titleStyle = style;
    }
}
