/*
 * Shows the total trash size that the TV reports. The reply is matched by control type 56, cast to
 * TrashSizeResp, and its totalSize is formatted into the trash-size string resource for the result
 * text. Any other message on the bus is ignored.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.protocol.message.SignalMessage;
import com.braderio.m9ikandian.common.response.TrashSizeResp;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandianyk.R;

/**
 * Registers on CommandBus and sends a SignalMessage when its data is initialised. It unregisters
 * when destroyed.
 */
public class TvCleanTrashActivity extends BaseActivity implements ControlEventListener {
    /**
     * Single text view that shows the formatted size.
     */
    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tv_clean_trash;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initView() {
        resultText = findView(R.id.tv_result_tv_clean_trash);
    }

    @Override
    protected void initData() {
        CommandBus.getInstance().register(this);
        SignalMessage message = new SignalMessage();
        CommandBus.getInstance().send(message);
    }

    @Override
    protected void onDestroy() {
        CommandBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onClick(View v, int id) {

    }

    @Override
    public void onControlMessage(final BaseCommand command) {
        // Only type 56 is handled, and the cast assumes every type 56 message is a TrashSizeResp.
        if (command.getCtrlType() == 56) {
            resultText.setText(getString(R.string.text_tv_clean_trash_size, ((TrashSizeResp) command).totalSize));
        }
    }
}
