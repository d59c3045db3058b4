/*
 * An overlay with two states inflated from one layout: loading shows a progress bar and text, and
 * failed shows an error image and text. Clicking anywhere on the overlay while failed switches it
 * back to loading and calls the LoadFailListener so the caller can retry; hideView hides the whole
 * overlay.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingView extends RelativeLayout implements View.OnClickListener {

    private ImageView errorImage;

    private TextView errorText;

    private TextView loadingText;

    private ProgressBar progressBar;

    /**
     * Clicks count only while this is true, so taps during loading do nothing.
     */
    private boolean loadFailed;

    private LoadFailListener loadFailListener;


    public void setOnLoadFailClickListener(LoadFailListener listener) {
        this.loadFailListener = listener;
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.com_loading, this);

        errorImage = findViewById(R.id.iv_error_loading_com);
        errorText = findViewById(R.id.tv_info_loading_com);
        loadingText = findViewById(R.id.tv_load_loading_com);
        progressBar = findViewById(R.id.pb_loading_loading_com);

        // The whole overlay is the click target, not only the error image or text.
        setOnClickListener(this);
    }

    public void showLoading(){
        errorImage.setVisibility(GONE);
        errorText.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        loadingText.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        loadFailed = false;
    }

    public void showLoadFailed(){
        progressBar.setVisibility(GONE);
        loadingText.setVisibility(GONE);
        errorImage.setVisibility(VISIBLE);
        errorText.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        loadFailed = true;
    }

    public void hideView(){
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing, and the view stays in the failed state.
        if(loadFailed && loadFailListener != null){
            // Shown before the callback, so a listener that calls showLoadFailed at once leaves
            // the failed state on screen.
            showLoading();
            loadFailListener.onLoadFailClick();
        }
    }

    public interface LoadFailListener{
        void onLoadFailClick();
    }
}
