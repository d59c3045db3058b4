package com.braderio.m9ikandian.entity;

/**
 * The latest-version reply: info is null when there is nothing newer.
 */
public class UpdateModel extends BaseModel {

    private UpdateInfo info;

    public UpdateInfo getInfo() {
        return info;
    }

    /**
     * The newest app version and where its package is downloaded from.
     */
    public static class UpdateInfo extends BaseModel {

        private int versionCode;
        private String versionName;
        private String url;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }
    }
}
