/*
 * Builds a two-button prompt whose texts live in the fragment's arguments Bundle. ComDialogBuilder
 * fills that Bundle and onCreateView reads it back, so the texts survive the fragment being
 * recreated. Taps on either button go through onClick, which always dismisses first and only then
 * calls the listener, if one was set. The listener is held in a plain field, outside the
 * arguments, so it must be set on each dialog instance.
 */
package com.braderio.m9ikandian.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

/**
 * Two-button prompt: title, message, negative and positive button. A button closes the dialog,
 * then tells the listener which one was chosen.
 */
public class ComDialog extends DialogFragment implements View.OnClickListener {

    public interface ComDialogListener {
        void onNegative();

        void onPositive();
    }

    /**
     * Argument keys shared by the builder, which writes them, and onCreateView, which reads them.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_MESSAGE_COLOR = "message_color";

    /**
     * Set through setComDialogListener and may stay null, in which case a button tap only closes
     * the dialog.
     */
    private ComDialogListener listener;

    public void setComDialogListener(ComDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_com, container, false);
        // Falls back to an empty Bundle so a dialog built without arguments shows empty texts
        // instead of failing on null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView title = root.findViewById(R.id.tv_title_com_dialog);
        TextView message = root.findViewById(R.id.tv_message_com_dialog);
        TextView negative = root.findViewById(R.id.tv_negative_com_dialog);
        TextView positive = root.findViewById(R.id.tv_positive_com_dialog);
        title.setText(args.getString(ARG_TITLE));
        // The title is hidden only when no title was given. An empty string still counts as given
        // and keeps the row visible.
        title.setVisibility(args.getString(ARG_TITLE) == null ? View.GONE : View.VISIBLE);
        message.setText(args.getString(ARG_MESSAGE));
        // containsKey is checked because getInt returns 0 for a missing key. 0 is a fully
        // transparent colour and would make the message invisible.
        if (args.containsKey(ARG_MESSAGE_COLOR)) {
            message.setTextColor(args.getInt(ARG_MESSAGE_COLOR));
        }
        // Null button texts are skipped, so the text defined in the layout stays on the button.
        if (args.getString(ARG_NEGATIVE) != null) {
            negative.setText(args.getString(ARG_NEGATIVE));
        }
        if (args.getString(ARG_POSITIVE) != null) {
            positive.setText(args.getString(ARG_POSITIVE));
        }
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // dismiss() has already run, so with no listener the tap just closes the dialog.
        if (listener == null) {
            return;
        }
        // The view id tells which button was tapped. Any other id calls neither method.
        if (v.getId() == R.id.tv_negative_com_dialog) {
            listener.onNegative();
        } else if (v.getId() == R.id.tv_positive_com_dialog) {
            listener.onPositive();
        }
    }

    public static class ComDialogBuilder {

        private final Bundle args = new Bundle();

        /**
         * The Context argument is not used; all state lives in args.
         */
        public ComDialogBuilder(Context context) {
        }

        public ComDialogBuilder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public ComDialogBuilder setMessage(String message) {
            args.putString(ARG_MESSAGE, message);
            return this;
        }

        public ComDialogBuilder setNegativeText(String text) {
            args.putString(ARG_NEGATIVE, text);
            return this;
        }

        public ComDialogBuilder setPositiveText(String text) {
            args.putString(ARG_POSITIVE, text);
            return this;
        }

        /**
         * @param color a colour value (not a resource id)
         */
        public ComDialogBuilder setMessageColor(int color) {
            args.putInt(ARG_MESSAGE_COLOR, color);
            return this;
        }

        /**
         * The dialog carries its texts only through this Bundle. The listener must still be set on
         * the returned dialog.
         */
        public ComDialog build() {
            ComDialog dialog = new ComDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
