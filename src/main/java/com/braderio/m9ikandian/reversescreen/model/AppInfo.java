/*
 * Holds one app's details as public fields that callers read and write directly, and is
 * serializable so it can be passed as a whole. Three constructors fill different subsets: id,
 * package and time, or package, name and icon as AppInfoStore builds them from the table. Every
 * field a constructor doesn't set keeps its Java default.
 */
package com.braderio.m9ikandian.reversescreen.model;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public static final String TIME = "_time";

    public String packageName;

    //app name
    public String appName;

    //app size
    public String appSize;

    //app icon
    public String appIcon;

    //panel url
    public String panelUrl;

    //version code
    public int versionCode;

    //can be uninstalled
    public boolean canUninstall;

    public int type;

    /**
     * Boxed so that null can mean no id yet; the no-argument and three-string constructors leave
     * it null.
     */
    public Long id = null;

    public long time;

    public AppInfo(Long id, String packageName, long time) {
        this.id = id;
        this.packageName = packageName;
        this.time = time;
    }

    public AppInfo() {
    }

    public AppInfo(String packageName, String appName, String appIcon) {
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
    }

    @Override
    public String toString() {
        // panelUrl, canUninstall and id are left out of this text, and the label reads
        // AppInfoModel.
        return "AppInfoModel{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", appSize='" + appSize + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", versionCode=" + versionCode +
                ", time=" + time +
                ", type=" + type +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
