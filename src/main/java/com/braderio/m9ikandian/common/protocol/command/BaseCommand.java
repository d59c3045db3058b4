package com.braderio.m9ikandian.common.protocol.command;

import org.json.JSONObject;

/**
 * One packet of the TV command channel: a JSON object whose "ctrlType" names the command, plus
 * the fields the subclass writes in toJson and reads in parse.
 */
public abstract class BaseCommand {
    /** Lowest TV version (the "version" of the state sync) that sends download progress and takes volume commands. */
    public static final int SUPPORT_VERSION = 1;

    private int ctrlType;

    public BaseCommand() {
    }

    public BaseCommand(int ctrlType) {
        this.ctrlType = ctrlType;
    }

    public int getCtrlType() {
        return ctrlType;
    }

    public void setCtrlType(int ctrlType) {
        this.ctrlType = ctrlType;
    }

    /** Adds the fields to the packet (which already holds the ctrl type) and returns its text. */
    public abstract String toJson(JSONObject packet);

    public abstract boolean parse(String json);
}
