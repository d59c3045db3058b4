/*
 * searchBox starts one Protocol connect per address, with this object as the result listener. Each
 * success reaches onResult, which posts to the main thread, merges the box into devList, stores
 * the Protocol under its type and notifies listeners. scanDone is scheduled once after the
 * connects start and fires onSingleScanDone.
 */
package com.braderio.m9ikandian.common.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.braderio.m9ikandian.common.model.BaseBoxInfo;
import com.braderio.m9ikandian.common.protocol.Protocol;
import com.braderio.m9ikandian.common.protocol.ProtocolFactory;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.entity.DevInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searches the phone's /24 network for one kind of box with that kind's Protocol probe; a box
 * whose probe answers is listed with the Protocol kept for its commands. The probes report only
 * success, so the scan ends after SCAN_TIME.
 */
public class BoxSearcher implements Protocol.ResultListener {
    /**
     * In milliseconds, counted from the end of the latest searchBox call.
     */
    private static final long SCAN_TIME = 8000;

    private static BoxSearcher instance;
    private final List<DevInfo> devList = new ArrayList<>();
    private final List<BoxSearchListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanDone = new Runnable() {
        @Override
        public void run() {
            for (BoxSearchListener listener : listeners) {
                listener.onSingleScanDone();
            }
        }
    };

    public interface BoxSearchListener {
        void onBoxDevicesChanged();

        void onSingleScanDone();
    }

    public static synchronized BoxSearcher getInstance(Context context) {
        if (instance == null) {
            instance = new BoxSearcher();
        }
        return instance;
    }

    public void addListener(BoxSearchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BoxSearchListener listener) {
        listeners.remove(listener);
    }

    public List<DevInfo> getDevList() {
        return devList;
    }

    public void clear() {
        devList.clear();
    }

    public void searchBox(BaseBoxInfo box) {
        String prefix = NetworkUtils.getLocalIpPrefix();
        for (int i = 1; i < 255; i++) {
            // Each address gets its own Protocol instance, which is the one kept in the device's
            // map if that address answers.
            Protocol protocol = ProtocolFactory.create(box.getProtocolType());
            if (protocol == null) {
                // If the factory gives null, the loop stops there and no scanDone is scheduled, so
                // listeners get no onSingleScanDone for this call.
                return;
            }
            protocol.setListener(this);
            protocol.connect(box, prefix + i, null);
        }
        // Removing the pending callback first means a second search within 8 s moves the done
        // signal to 8 s after the later call, and it fires only once.
        handler.removeCallbacks(scanDone);
        handler.postDelayed(scanDone, SCAN_TIME);
    }

    @Override
    public void onResult(final int type, final BaseBoxInfo info, final String ip, String extra, final Protocol protocol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DevInfo dev = new DevInfo(ip, info.getBoxId(), info.getBoxName());
                // indexOf uses DevInfo equality, so a box found again keeps its listed entry and
                // only gains a Protocol for this type.
                int index = devList.indexOf(dev);
                if (index >= 0) {
                    dev = devList.get(index);
                } else {
                    devList.add(dev);
                }
                // The map is keyed by type, so a later result of the same type replaces the
                // earlier Protocol.
                dev.getProtocolTypes().put(type, protocol);
                for (BoxSearchListener listener : listeners) {
                    listener.onBoxDevicesChanged();
                }
            }
        });
    }
}
