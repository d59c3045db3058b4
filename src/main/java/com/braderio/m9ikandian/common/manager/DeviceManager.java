package com.braderio.m9ikandian.common.manager;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.box.DeviceCache;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.event.DeviceEventHub;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandian.network.TcpManager;

/**
 * Connects the selected box and answers what the connected TV supports.
 */
public class DeviceManager {
    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** Lists the boxes connected before. */
    public void start() {
        refresh();
    }

    public void refresh() {
        DeviceCache.getInstance().refresh();
        for (DevInfo dev : DeviceCache.getInstance().getDevices()) {
            if (!AppSession.getDevList().contains(dev)) AppSession.getDevList().add(dev);
        }
    }

    /**
     * Selects the box and opens its link: the companion app's command channel for box 100, the
     * probed Protocol for box -100, the box link (TcpManager) for the others. The result arrives
     * through ActivityRegistry (1 = connected, 3 = not).
     */
    public void connect(DevInfo dev) {
        if (!dev.equals(AppSession.currentDevice)) {
            CommandBus.getInstance().disconnect();
            AppState.connected = false;
        }
        AppSession.currentDevice = dev;
        DeviceCache.getInstance().add(dev);
        DeviceEventHub.getInstance().post(DeviceEventHub.EVENT_DEVICE_SELECTED);
        if (dev.getBoxId() == 100) {
            CommandBus.getInstance().connect(dev.getIp(), TcpManager.port);
        } else if (dev.getBoxId() == -100) {
            ActivityRegistry.getInstance().setState(dev.getProtocolTypes().size() > 0 ? 1 : 3);
        } else {
            TcpManager.getInstance().onResult(dev.getIp(), dev.getBoxId());
        }
    }

    public boolean isConnected() {
        return AppSession.isConnected();
    }

    /** The TV's companion app is older than this app needs. */
    public boolean hasNewVersion() {
        return AppState.stateReceived && AppState.tvVersion < BaseCommand.SUPPORT_VERSION;
    }

    /** Voice search goes to the TV's companion app, which needs the supported version. */
    public boolean isSpeechSupported() {
        return AppState.connected && AppState.tvVersion >= BaseCommand.SUPPORT_VERSION;
    }
}
