/*
 * Asks the TV to run a network speed test and shows the result. initData registers on CommandBus
 * and then sends a BooleanStatusReplyMessage with status true. A type 58 reply is cast to
 * SpeedResp, and its speed and status are formatted into the net-speed string. The bus
 * registration is removed in onDestroy.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.response.SpeedResp;
import com.braderio.m9ikandian.common.protocol.message.BooleanStatusReplyMessage;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandianyk.R;

public class TvNetSpeedActivity extends BaseActivity implements ControlEventListener {
    private TextView resultText;

    @Override
    protected int getLayoutId() {
        // Reuses the trash-clean layout, so the result text view id below is the same one
        // TvCleanTrashActivity uses.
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
        BooleanStatusReplyMessage booleanStatusReplyMessage = new BooleanStatusReplyMessage();
        // The request carries status true.
        booleanStatusReplyMessage.status = true;
        CommandBus.getInstance().send(booleanStatusReplyMessage);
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
    public void onControlMessage(BaseCommand command) {
        switch (command.getCtrlType()) {
            case 58:
                SpeedResp speedResp = (SpeedResp) command;
                // A reply with a null status is ignored and leaves the text unchanged; speed is
                // not checked.
                if (speedResp.status != null) {
                    Log.d(LOG_TAG, "getNetReq.speed = " + speedResp.speed + "getNetReq.status = " + speedResp.status);
                    resultText.setText(getString(R.string.text_tv_net_speed, speedResp.speed, speedResp.status));
                }
                break;
        }
    }
}
