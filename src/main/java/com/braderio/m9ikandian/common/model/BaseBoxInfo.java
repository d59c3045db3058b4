package com.braderio.m9ikandian.common.model;

/**
 * A kind of TV box: its id (9, 100, 101, -100 ...), name, and the Protocol type
 * (ProtocolFactory.TYPE_*) that finds it on the LAN.
 */
public class BaseBoxInfo {
    protected int boxId;
    protected String boxName = "";
    protected int protocolType;

    public BaseBoxInfo() {
    }

    public BaseBoxInfo(int boxId, String boxName, int protocolType) {
        this.boxId = boxId;
        this.boxName = boxName;
        this.protocolType = protocolType;
    }

    public int getBoxId() {
        return boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public int getProtocolType() {
        return protocolType;
    }
}
