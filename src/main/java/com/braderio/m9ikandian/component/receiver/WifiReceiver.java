/*
 * Keeps one static list of listeners and, while that list is in use, one receiver registered on
 * the application for connectivity changes. addListener registers the receiver when none is
 * registered, or when the application instance it was registered on has changed. removeListener
 * unregisters it when the last listener leaves. onReceive ignores the broadcast replayed at
 * registration and tells each listener whether Wi-Fi is connected and the network name with its
 * quotes removed.
 */
package com.braderio.m9ikandian.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the phone's Wi-Fi comes or goes. It registers itself with the
 * application while it has listeners (a manifest entry no longer receives connectivity changes).
 */
public class WifiReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write lets onReceive iterate while listeners are added or removed, without a
     * ConcurrentModificationException.
     */
    private static final List<WifiListener> listeners = new CopyOnWriteArrayList<>();
    private static WifiReceiver registered;
    private static Context registeredOn;

    public interface WifiListener {
        void onWifiChanged(boolean connected, String wifiName);
    }

    public static synchronized void addListener(WifiListener listener) {
        // A duplicate add is ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Calling addListener again on the same application does not register a second receiver.
        if (registered == null || registeredOn != M9iApp.getInstance()) {
            registered = new WifiReceiver();
            (registeredOn = M9iApp.getInstance()).registerReceiver(registered,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void removeListener(WifiListener listener) {
        listeners.remove(listener);
        // Unregisters only from the application it was registered on. With listeners still
        // present, the receiver stays registered.
        if (listeners.isEmpty() && registered != null && registeredOn == M9iApp.getInstance()) {
            M9iApp.getInstance().unregisterReceiver(registered);
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state current at registration is not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        boolean connected = NetworkUtils.isWifi(context);
        // The name is read only when connected and has its quotes stripped. When disconnected,
        // listeners get an empty name.
        String wifiName = connected ? NetworkUtils.getWifiName(context).replace("\"", "") : "";
        for (WifiListener listener : listeners) {
            listener.onWifiChanged(connected, wifiName);
        }
    }
}
