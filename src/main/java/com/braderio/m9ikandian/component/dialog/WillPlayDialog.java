/*
 * Shows a one-message notice whose text depends on the play result given to the three-argument
 * show(). The result is kept in a field and read later in onCreateView.
 */
package com.braderio.m9ikandian.component.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.response.PlayResultResp;
import com.braderio.m9ikandianyk.R;

/**
 * Tells the user the TV is about to play the video named in the play result.
 */
public class WillPlayDialog extends DialogFragment {

    /**
     * Null when the dialog is shown through plain show(manager, tag) or after recreation, in which
     * case the generic text is used.
     */
    private PlayResultResp playResult;

    public void show(FragmentManager manager, String tag, PlayResultResp playResult) {
        // Stored before show() so it is already set when onCreateView runs later.
        this.playResult = playResult;
        show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_tip, container, false);
        TextView message = root.findViewById(R.id.tv_message_tip_dialog);
        String name = playResult == null ? null : playResult.getPlayName();
        // A null or empty name picks the generic message. Otherwise the name is formatted into
        // will_play_message_name, so a name of News appears inside that sentence.
        if (TextUtils.isEmpty(name)) {
            message.setText(R.string.will_play_message);
        } else {
            message.setText(getString(R.string.will_play_message_name, name));
        }
        root.findViewById(R.id.tv_ok_tip_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
