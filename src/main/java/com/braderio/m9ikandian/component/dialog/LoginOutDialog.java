/*
 * Shows a one-button notice that cannot be cancelled. Pressing the button dismisses the notice and
 * then closes the app's current top activity, but only if that activity is a LoginActivity or an
 * EditSignActivity. build() must run before any click, because onClick reads the dialog field that
 * build() sets.
 */
package com.braderio.m9ikandian.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.activity.EditSignActivity;
import com.braderio.m9ikandian.component.activity.LoginActivity;
import com.braderio.m9ikandianyk.R;

public class LoginOutDialog extends Dialog {
    private final String LOG_TAG = "LoginOutDialog";

    public LoginOutDialog(Context context) {
        super(context);
    }

    public LoginOutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder implements View.OnClickListener {
        private Context mContext;
        private LoginOutDialog dialog;

        public Builder(Context context) {
            mContext = context;
        }

        public LoginOutDialog build() {
            dialog = new LoginOutDialog(mContext, R.style.Dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_login_out,
                    null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // This is the only wired view. PushProgressDialog inflates the same layout and uses
            // the same id, so changes to the layout affect both dialogs.
            TextView okView = layout
                    .findViewById(R.id.tv_ok_push_progress_dialog);
            okView.setOnClickListener(this);

            dialog.setCancelable(false);

            return dialog;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_ok_push_progress_dialog:
                    // The top activity is read after dismissing, at the moment of the click. If it
                    // is null, both instanceof tests are false and nothing is finished.
                    dialog.dismiss();
                    Activity activity = M9iApp.getInstance().getTopActivity();
                    if (activity instanceof LoginActivity) {
                        activity.finish();
                    }
                    // The checks are independent. A top activity of any other type keeps running.
                    if (activity instanceof EditSignActivity) {
                        activity.finish();
                    }
                    break;
            }
        }
    }
}
