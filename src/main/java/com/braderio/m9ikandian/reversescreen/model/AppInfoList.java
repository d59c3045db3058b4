/*
 * Wraps a list of AppInfo in a data field, which is null until setData is called.
 */
package com.braderio.m9ikandian.reversescreen.model;

import java.util.List;

public class AppInfoList {
    private List<AppInfo> data;

    public List<AppInfo> getData() {
        return data;
    }

    public void setData(List<AppInfo> data) {
        this.data = data;
    }
}
