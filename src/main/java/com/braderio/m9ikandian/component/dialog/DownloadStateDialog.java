/*
 * Shows a fixed download-failed message with an OK button. newInstance stores the state in the
 * arguments, and showTip picks the host activity itself, so callers need no FragmentManager of
 * their own.
 */
package com.braderio.m9ikandian.component.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandianyk.R;

/**
 * Download state notice shown over whatever screen is on top; state 0: the TV's download of the
 * tracked app did not complete.
 */
public class DownloadStateDialog extends DialogFragment {

    private static final String ARG_STATE = "state";

    public static DownloadStateDialog newInstance(int state) {
        DownloadStateDialog dialog = new DownloadStateDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_STATE, state);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows this on the top activity, if there is one.
     */
    public void showTip() {
        FragmentActivity top = M9iApp.getInstance().getTopActivity();
        // If there is no top activity, or it is finishing, the call does nothing and the notice is
        // dropped.
        if (top != null && !top.isFinishing()) {
            // Always uses the same tag, so the dialog can be looked up by it in the host's
            // fragment manager.
            show(top.getSupportFragmentManager(), "DownloadStateDialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_tip, container, false);
        ((TextView) root.findViewById(R.id.tv_message_tip_dialog)).setText(R.string.download_state_failed);
        // OK only closes the dialog; nothing is reported back to the caller.
        root.findViewById(R.id.tv_ok_tip_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
