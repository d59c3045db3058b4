/*
 * Shows a one-message box with an OK button and tracks in isShowing whether it is on screen. The
 * flag turns on in onStart and off in onStop or dismiss, and show() returns early while it is on.
 * Callers therefore change a visible box through setMessage rather than a second show.
 */
package com.braderio.m9ikandian.component.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

/**
 * Settings message box (e.g. update check state) with an OK button. isShowing is true while it is
 * on screen; showing it again then only changes its message.
 */
public class DialogSeting extends DialogFragment {

    public boolean isShowing;

    private String message;
    private TextView messageView;

    /**
     * Before the view exists the text is only stored, and onCreateView applies it later. Once the
     * view exists it changes at once, so a visible box can be updated.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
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
        messageView = root.findViewById(R.id.tv_message_tip_dialog);
        messageView.setText(message);
        root.findViewById(R.id.tv_ok_tip_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show while the box is visible is ignored instead of adding the same fragment
        // again.
        if (isShowing) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        isShowing = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    public void dismiss() {
        // Cleared before super.dismiss(), so the flag is already false before onStop runs.
        isShowing = false;
        super.dismiss();
    }
}
