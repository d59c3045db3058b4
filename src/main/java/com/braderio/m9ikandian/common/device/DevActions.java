/*
 * Wraps sendBroadcast so each action is limited to this app's package by setPackage. The extras
 * are read from AppSession.currentDevice when send runs. sync maps the connection flag to one of
 * the two connection actions.
 */
package com.braderio.m9ikandian.common.device;

import android.content.Context;
import android.content.Intent;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;

/**
 * The app's box broadcasts (within the app's package), with the selected box's ip and id as extras.
 */
public class DevActions {
    public static final String ACTION_FEEDBACK = "com.braderio.m9ikandianyk.action.FEEDBACK";
    public static final String ACTION_NOT_CONNECTED = "com.braderio.m9ikandianyk.action.NOT_CONNECTED";
    public static final String ACTION_CONNECT_SUCCESS = "com.braderio.m9ikandianyk.action.CONNECT_SUCCESS";

    private static DevActions instance;
    private final Context context;

    private DevActions(Context context) {
        // Only the application context is kept, so the singleton holds no Activity; the first
        // caller's context serves every later call.
        this.context = context.getApplicationContext();
    }

    public static synchronized DevActions getInstance(Context context) {
        if (instance == null) {
            instance = new DevActions(context);
        }
        return instance;
    }

    public void send(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // These values are read at send time, so each broadcast carries whichever box is selected
        // at that moment.
        intent.putExtra("ip", AppSession.currentDevice.getIp());
        intent.putExtra("boxId", AppSession.currentDevice.getBoxId());
        context.sendBroadcast(intent);
    }

    /** Broadcasts the current connection state. */
    public void sync() {
        // Only AppState.connected decides the action here; whether a box is selected is not
        // checked.
        send(AppState.connected ? ACTION_CONNECT_SUCCESS : ACTION_NOT_CONNECTED);
    }
}
