package com.braderio.m9ikandian.entity;

import android.util.SparseArray;

import com.braderio.m9ikandian.common.model.BaseBoxInfo;
import com.braderio.m9ikandian.common.protocol.Protocol;

/**
 * One TV box found on the LAN. ctrlType is the control type the TV asks for (0 = keys through the
 * box's own link); protocolTypes maps a Protocol type to the Protocol that answered for it.
 */
public class DevInfo extends BaseBoxInfo {
    private String ip = "";
    private int ctrlType;
    private String args = "";
    private final SparseArray<Protocol> protocolTypes = new SparseArray<>();

    public DevInfo() {
    }

    public DevInfo(String ip, int boxId, String boxName) {
        this.ip = ip;
        this.boxId = boxId;
        this.boxName = boxName;
    }

    public String getIp() {
        return ip;
    }

    public int getCtrlType() {
        return ctrlType;
    }

    public void setCtrlType(int ctrlType) {
        this.ctrlType = ctrlType;
    }

    public String getArgs() {
        return args;
    }

    public SparseArray<Protocol> getProtocolTypes() {
        return protocolTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DevInfo)) return false;
        DevInfo other = (DevInfo) o;
        return boxId == other.boxId && ip.equals(other.ip);
    }

    @Override
    public int hashCode() {
        return ip.hashCode() * 31 + boxId;
    }
}
