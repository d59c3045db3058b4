package com.braderio.m9ikandian.entity;

import java.util.List;

/**
 * The brand list JSON reply. Its entries are kept as parsed; no caller reads their fields.
 */
public class GetDeviceInfoModel extends BaseModel {

    private List<Object> results;

    public List<Object> getResults() {
        return results;
    }
}
