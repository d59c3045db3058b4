/*
 * Holds screen-mirroring sizes and flags read from JSON: whether recording is possible, whether
 * the box is idle, one width and height pair, and the screen's width and height.
 */
package com.braderio.m9ikandian.common.response;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏尺寸的消息体
 */

public class ScreenSizeResp extends BaseCommand {

    private boolean canRecord;
    /**
     * Read from the JSON key "isIdle".
     */
    private boolean idle;
    /**
     * width and height are separate values from screenWidth and screenHeight, each taken from its
     * own key.
     */
    private int width;
    private int height;
    private int screenWidth;
    private int screenHeight;

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCanRecord() {
        return canRecord;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public boolean isIdle() {
        return idle;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    @Override
    public String toJson(JSONObject data) {
        return null;
    }

    @Override
    public boolean parse(String data) {
        // Missing keys give false or 0, and malformed JSON leaves the fields as they were. The
        // result is false in every case.
        try {
            JSONObject object = new JSONObject(data);
            canRecord = object.optBoolean("canRecord");
            idle = object.optBoolean("isIdle");
            width = object.optInt("width");
            height = object.optInt("height");
            screenWidth = object.optInt("screenWidth");
            screenHeight = object.optInt("screenHeight");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        // Log lines carry the label TvReScrenResp, not the class name, so searches must use that
        // text.
        return "TvReScrenResp{" +
                "canRecord=" + canRecord +
                ", isIdle=" + idle +
                ", width=" + width +
                ", height=" + height +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                '}';
    }
}
