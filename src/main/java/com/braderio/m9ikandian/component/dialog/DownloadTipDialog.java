/*
 * Shows a fixed download notice with an OK button. It takes no arguments and reports nothing back.
 */
package com.braderio.m9ikandian.component.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

/**
 * Tells the user the TV is downloading the player app the chosen video needs.
 */
public class DownloadTipDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_tip, container, false);
        ((TextView) root.findViewById(R.id.tv_message_tip_dialog)).setText(R.string.download_tip_message);
        // OK just dismisses the dialog; no listener is involved.
        root.findViewById(R.id.tv_ok_tip_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
