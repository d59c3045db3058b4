/*
 * Applies box connection state changes by posting the work to a Handler bound to the thread that
 * created the listener. State 1 sets the connected flag and asks the selected box for its state
 * through a ProtocolSender. State 3 resets the current device to an empty DevInfo.
 */
package com.braderio.m9ikandian.common.dispatch;

import android.os.Handler;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.control.sender.ProtocolFactory;
import com.braderio.m9ikandian.common.protocol.channel.ProtocolSender;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.entity.DevInfo;

public class BoxStateListener implements ActivityCallback {
    private Handler mHandler = new Handler();

    @Override
    public void onBoxStateChanged(Object state) {
        final int boxState = (int) state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (boxState == 1) {
                    AppState.connected = true;

                    // stateReceived is set true when the type 100 state reply is handled, so the
                    // state request stops once that reply has arrived.
                    if (AppSession.hasDevice() && !AppState.stateReceived) {
                        ProtocolSender protocol = ProtocolFactory.create(AppSession.currentDevice.getBoxId(), AppSession.currentDevice.getIp());
                        if (protocol != null) {
                            protocol.requestState();
                        }
                    }
                } else if (boxState == 3) {
                    AppSession.currentDevice = new DevInfo();
                }
            }
        });

    }
}
