package com.braderio.m9ikandian.entity;

import com.braderio.m9ikandian.entity.httpparam.BaseParam;

/**
 * Query of the last-played request: the last programme name ("null" when none), the box and the
 * phone.
 */
public class LastPlayLiveParam extends BaseParam {

    private String playName;
    private String boxId;
    private String deviceId;

    public LastPlayLiveParam(String playName, String boxId, String deviceId) {
        this.playName = playName;
        this.boxId = boxId;
        this.deviceId = deviceId;
    }
}
