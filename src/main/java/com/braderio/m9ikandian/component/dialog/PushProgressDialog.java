/*
 * Shows a progress dialog during a push. The dialog cannot be cancelled. startProgress() registers
 * it with CommandBus for connection-state changes and shows it. After 500 ms it begins stepping
 * the text through fixed percentages, one step per second. A CONNECTED state jumps the text to
 * 100% and closes the dialog one second later. stopProgress() unregisters and dismisses, and the
 * Builder's hide button also calls it. The dialog and its Builder share state: the dialog writes
 * into the Builder's progressText and reads its context.
 */
package com.braderio.m9ikandian.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.dispatch.ConnectionStateListener;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;
import com.braderio.m9ikandianyk.R;

public class PushProgressDialog extends Dialog implements ConnectionStateListener {

    /**
     * Posts to the main looper, so the stepping ticks and the delayed close run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next step to display. Once it equals progressSteps.length, the ticking stops.
     */
    private int mIndex;
    /**
     * There are 11 steps. The first shows at 500 ms and each later one 1000 ms after the previous,
     * so 97% appears at 500 + 10×1000 = 10.5 s. The runnable runs once more at 11.5 s and stops
     * without reposting.
     */
    private String[] progressSteps = {"8%", "15%", "22%", "31%", "45%", "53%", "62%", "73%", "82%", "93%", "97%"};
    private Builder builder;


    public PushProgressDialog(Context context, int theme, Builder builder) {
        super(context, theme);
        this.builder = builder;
    }

    public PushProgressDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    public void onStateChanged(ConnectionStates.ConnectionState state) {
        switch (state) {
            // Only CONNECTED is handled; every other state is ignored.
            case CONNECTED:
                //直接跳到100%，并且，1秒后消失
                // Ends the steps, so a pending tick does not replace 100%.
                mIndex = progressSteps.length;
                setProgressText(String.format(builder.mContext.getString(R.string.is_pushing_progress), "100%"));
                // stopProgress() runs one second after 100% is shown, which unregisters the dialog
                // and dismisses it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                    }
                }, 1000);

                break;
        }

    }

    public void startProgress() {
        // The dialog is unregistered only in stopProgress(). Close it through that method rather
        // than dismiss() alone.
        CommandBus.getInstance().register(this);
        if (builder != null) {
            final String progressFormat = builder.mContext.getString(R.string.is_pushing_progress);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable reposts itself while steps remain. After CONNECTED sets mIndex
                    // to the array length, the next tick falls through and ends the loop.
                    if (mIndex < progressSteps.length) {
                        setProgressText(String.format(progressFormat, progressSteps[mIndex]));
                        mHandler.postDelayed(this, 1000);
                        mIndex++;
                    }
                }
            }, 500);
        }
        this.show();
    }

    private void setProgressText(String progressText) {
        // progressText is assigned in Builder.create(), so the dialog has to come from create().
        builder.progressText.setText(progressText);
    }

    public void stopProgress() {
        CommandBus.getInstance().unregister(this);
        this.dismiss();
    }

    public static class Builder implements View.OnClickListener {
        private PushProgressDialog dialog;
        public Context mContext;
        public TextView progressText;

        public Builder(Context context) {
            mContext = context;
        }

        public PushProgressDialog create() {

            dialog = new PushProgressDialog(mContext, R.style.Dialog, this);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the same layout as LoginOutDialog and then replaces its title and button
            // text.
            View layout = inflater.inflate(R.layout.dialog_login_out,
                    null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // dialog.findViewById finds these views because addContentView has already attached
            // the layout.
            TextView tv_title = dialog.findViewById(R.id.tv_title_push_progress_dialog);
            tv_title.setText("已连接设备");
            progressText = dialog.findViewById(R.id.tv_progress_push_progress_dialog);
            String format = mContext.getString(R.string.is_pushing_progress);
            // Shows 0% until the first tick at 500 ms.
            progressText.setText(String.format(format, "0%"));

            TextView okView = dialog
                    .findViewById(R.id.tv_ok_push_progress_dialog);
            okView.setOnClickListener(this);
            okView.setText("隐藏");

            return dialog;
        }

        @Override
        public void onClick(View v) {
            // The hide button calls stopProgress(), which unregisters the dialog from CommandBus
            // as well as dismissing it.
            if (v.getId() == R.id.tv_ok_push_progress_dialog) {
                dialog.stopProgress();
            }
        }
    }
}
