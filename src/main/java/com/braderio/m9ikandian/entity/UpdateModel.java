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
     * The newest app version, its update notes ('+' between lines) and where its package is
     * downloaded from.
     */
    public static class UpdateInfo extends BaseModel {

        private int versionCode;
        private String versionName;
        private String url;
        private String content;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
