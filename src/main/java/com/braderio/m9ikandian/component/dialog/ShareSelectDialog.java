/*
 * Reuses the two-button layout to show a page's title and description. The positive button builds
 * a plain-text send Intent and opens the system chooser. The values are stored in the arguments by
 * newInstance, and onClick reads the title, description and URL back from there when sharing.
 */
package com.braderio.m9ikandian.component.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

/**
 * Share prompt for a detail page: shows its title and description; "share" hands title,
 * description and page URL to the system share chooser.
 */
public class ShareSelectDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_URL = "url";
    private static final String ARG_IMG_URL = "img_url";

    public static ShareSelectDialog newInstance(String title, String description, String url, String imgUrl) {
        ShareSelectDialog dialog = new ShareSelectDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putString(ARG_URL, url);
        args.putString(ARG_IMG_URL, imgUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_com, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) root.findViewById(R.id.tv_title_com_dialog)).setText(args.getString(ARG_TITLE));
        ((TextView) root.findViewById(R.id.tv_message_com_dialog)).setText(args.getString(ARG_DESCRIPTION));
        TextView share = root.findViewById(R.id.tv_positive_com_dialog);
        // The share button's text is set here, while the negative button keeps the layout's text.
        share.setText(R.string.dialog_share);
        // The negative button shares onClick, which then only dismisses.
        root.findViewById(R.id.tv_negative_com_dialog).setOnClickListener(this);
        share.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_positive_com_dialog) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, args.getString(ARG_TITLE));
            // Null parts become the text "null" through string concatenation; for example, a
            // missing URL makes the last line read null.
            send.putExtra(Intent.EXTRA_TEXT, args.getString(ARG_TITLE) + "\n"
                    + args.getString(ARG_DESCRIPTION) + "\n" + args.getString(ARG_URL));
            // createChooser makes the system show the app picker each time instead of going
            // straight to a default share app.
            startActivity(Intent.createChooser(send, getString(R.string.dialog_share_chooser)));
        }
        // Runs after startActivity when sharing and on its own for the other button, so every tap
        // closes the dialog.
        dismiss();
    }
}
