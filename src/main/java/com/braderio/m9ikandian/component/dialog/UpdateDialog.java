/*
 * Builds an update prompt showing a version name and a message, with up to three buttons:
 * must-update, left and right. create() inflates dialog_update and fills in the version and
 * message. It then makes visible and wires only the buttons that were given a listener. The
 * Builder itself handles clicks, picking the listener by view id and passing it the created
 * dialog. The dialog cannot be cancelled, so the listeners must close it. create() must run before
 * any click reaches onClick.
 */
package com.braderio.m9ikandian.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

public class UpdateDialog extends Dialog {
    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder implements View.OnClickListener {
        private Context mContext;
        private UpdateDialog dialog;
        private String mVersionName;
        /**
         * Must be set before create(). A null message makes message.replace throw a
         * NullPointerException.
         */
        private String message;
        private OnClickListener mustUpdateListener;
        private String mustUpdateText;
        private OnClickListener leftListener;
        private OnClickListener rightListener;
        private String leftText;
        private String rightText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setVersionName(String versionName) {
            this.mVersionName = versionName;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMustUpdateButton(String text, OnClickListener listener) {
            mustUpdateText = text;
            mustUpdateListener = listener;
            return this;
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

        public UpdateDialog create() {
            dialog = new UpdateDialog(mContext, R.style.Dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_update,
                    null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tv_versionname = layout.findViewById(R.id.tv_versionname_update_dialog);
            // The version name is inserted into the version_name_update_dialog format string.
            tv_versionname.setText(String.format(mContext.getResources().getString(R.string.version_name_update_dialog), mVersionName));

            TextView tv_update_info = layout.findViewById(R.id.tv_info_update_dialog);
            // Each '+' becomes a line break. For example, "1.Fix bugs+2.Faster" shows as two
            // lines.
            tv_update_info.setText(message.replace("+", "\n"));


            // A button is made visible only when its listener is set. Without a listener it keeps
            // the visibility defined in the layout.
            if (mustUpdateListener != null) {
                TextView mustUpdateView = layout
                        .findViewById(R.id.tv_must_update_dialog);
                if (mustUpdateText != null) {
                    mustUpdateView.setText(mustUpdateText);
                }
                mustUpdateView.setVisibility(View.VISIBLE);
                mustUpdateView.setOnClickListener(this);

            }
            if (leftListener != null) {
                TextView leftView = layout
                        .findViewById(R.id.tv_left_update_dialog);
                if (leftText != null) {
                    leftView.setText(leftText);
                }
                leftView.setVisibility(View.VISIBLE);
                leftView.setOnClickListener(this);

            }
            if (rightListener != null) {
                TextView rightView = layout
                        .findViewById(R.id.tv_right_update_dialog);
                if (rightText != null) {
                    rightView.setText(rightText);
                }
                rightView.setVisibility(View.VISIBLE);
                rightView.setOnClickListener(this);
            }
            // Back and outside touches cannot close this dialog, so one of the button listeners
            // has to.
            dialog.setCancelable(false);

            return dialog;
        }

        @Override
        public void onClick(View v) {
            // Listeners receive the clicked view's id as the "which" argument, not a
            // DialogInterface BUTTON_* constant.
            switch (v.getId()) {
                case R.id.tv_must_update_dialog:
                    mustUpdateListener.onClick(dialog, v.getId());
                    break;
                case R.id.tv_left_update_dialog:
                    leftListener.onClick(dialog, v.getId());
                    break;
                case R.id.tv_right_update_dialog:
                    rightListener.onClick(dialog, v.getId());
                    break;
            }
        }
    }
}
