/*
 * Asks a yes/no question in the shared two-button layout, with its four texts passed through
 * newInstance into the arguments. Confirm does something only if setPlayResult was called first:
 * it then builds an install action carrying that result's app name and sends it through the
 * command bus. setName and getName only keep a label for the caller; the dialog itself never reads
 * it.
 */
package com.braderio.m9ikandian.component.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.message.AppActionMessage;
import com.braderio.m9ikandian.common.response.AppNameResp;
import com.braderio.m9ikandianyk.R;

/**
 * Asks whether the TV should install the player app a chosen video source needs; confirming
 * sends the TV an install action for that app.
 */
public class IsInstallPlayDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_SUB_MESSAGE = "sub_message";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_CONFIRM = "confirm";

    /**
     * A plain field, not an argument, so a recreated fragment has it null and confirm then sends
     * nothing.
     */
    private AppNameResp playResult;
    private String name;

    public static IsInstallPlayDialog newInstance(String message, String subMessage, String cancelText, String confirmText) {
        IsInstallPlayDialog dialog = new IsInstallPlayDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_SUB_MESSAGE, subMessage);
        args.putString(ARG_CANCEL, cancelText);
        args.putString(ARG_CONFIRM, confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setPlayResult(AppNameResp playResult) {
        this.playResult = playResult;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_com, container, false);
        // The empty Bundle fallback keeps the text lookups from failing when there are no
        // arguments.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) root.findViewById(R.id.tv_title_com_dialog)).setText(args.getString(ARG_MESSAGE));
        ((TextView) root.findViewById(R.id.tv_message_com_dialog)).setText(args.getString(ARG_SUB_MESSAGE));
        TextView cancel = root.findViewById(R.id.tv_negative_com_dialog);
        TextView confirm = root.findViewById(R.id.tv_positive_com_dialog);
        // Texts are set as given, so a null text empties the button instead of keeping the
        // layout's text.
        cancel.setText(args.getString(ARG_CANCEL));
        confirm.setText(args.getString(ARG_CONFIRM));
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first for either button; cancel does nothing more.
        dismiss();
        // Confirm with no play result set only closes the dialog.
        if (v.getId() == R.id.tv_positive_com_dialog && playResult != null) {
            AppActionMessage command = new AppActionMessage();
            command.action = AppActionMessage.ACTION_INSTALL;
            // The action carries only the app name taken from the play result.
            command.data = playResult.getAppName();
            CommandBus.getInstance().send(command);
        }
    }
}
