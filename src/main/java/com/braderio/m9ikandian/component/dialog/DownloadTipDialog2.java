/*
 * Builds a dialog for a download prompt with up to two buttons. The window background is
 * transparent and the dialog cannot be cancelled. The Builder collects each button's text and
 * listener, and create() inflates the dialog_download_update layout. Only buttons that were given
 * a listener get wired. The Builder is also the click listener for those buttons: onClick picks
 * the target by view id and hands the stored dialog to the matching listener. For that reason
 * create() has to run before any click arrives.
 */
package com.braderio.m9ikandian.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

public class DownloadTipDialog2 extends Dialog {
    private final String LOG_TAG = "DownloadTipDialog";

    public DownloadTipDialog2(Context context) {
        super(context);
    }

    public DownloadTipDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Configures the dialog and also receives its button clicks. The dialog field always holds the
     * instance from the most recent create() call, and onClick passes that one to the listeners.
     */
    public static class Builder implements View.OnClickListener {
        private Context mContext;
        private DownloadTipDialog2 dialog;
        private OnClickListener leftListener;
        private OnClickListener rightListener;
        private String leftText;
        private String rightText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setLeftButton(String text, OnClickListener listener) {
            leftText = text;
            leftListener = listener;
            return this;
        }

        public Builder setRightButton(String text, OnClickListener listener) {
            rightText = text;
            rightListener = listener;
            return this;
        }

        public DownloadTipDialog2 create() {
            dialog = new DownloadTipDialog2(mContext, R.style.Dialog);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_download_update,
                    null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            // The view is wired only when a listener exists. Calling setLeftButton(text, null)
            // therefore leaves the layout's default text and no click handler.
            if (leftListener != null) {
                TextView leftView = layout
                        .findViewById(R.id.tv_left_download_tip_dialog);
                if (leftText != null) {
                    leftView.setText(leftText);
                }
                leftView.setOnClickListener(this);

            }
            if (rightListener != null) {
                TextView rightView = layout
                        .findViewById(R.id.tv_right_download_tip_dialog);
                if (rightText != null) {
                    rightView.setText(rightText);
                }
                rightView.setOnClickListener(this);
            }
            // Back and outside touches cannot close this dialog, so the button listeners are
            // responsible for dismissing it.
            dialog.setCancelable(false);

            return dialog;
        }

        @Override
        public void onClick(View v) {
            // The second argument is the clicked view's id, not a DialogInterface BUTTON_*
            // constant, so listeners that compare against those constants will not match.
            switch (v.getId()) {
                case R.id.tv_left_download_tip_dialog:
                    leftListener.onClick(dialog, v.getId());
                    break;
                case R.id.tv_right_download_tip_dialog:
                    rightListener.onClick(dialog, v.getId());
                    break;
            }
        }
    }
}
