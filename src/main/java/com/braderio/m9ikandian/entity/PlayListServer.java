/*
 * Carries a play-list reply: the device it concerns, a message, control and version values, paging
 * values and two lists of PlayListEntity rows, with toString methods for logging.
 */
package com.braderio.m9ikandian.entity;

import java.util.List;

public class PlayListServer extends ApiModel {

    public String deviceId;
    public String deviceName;
    public String msg;
    /**
     * Separate from list below; both hold the same entity type, and neither is filled or merged in
     * this class.
     */
    public List<PlayListEntity> playList;
    public List<PlayListEntity> list;   //服务器数据
    /**
     * ctrlType below is a separate String field with no link to this int.
     */
    public int controlType;
    public int pageSize;
    /**
     * Kept as a String, while pageSize is an int.
     */
    public String pageNo;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String ctrlType;
    public int versionCode;
    /**
     * One play-list row with all values as public fields; versionCode here is a long, while the
     * outer versionCode is an int.
     */
    public static class PlayListEntity {
        public String series;
        public String appId;
        public String packageName;
        public String appName;
        public long versionCode;
        public String versionName;
        public String videoId;
        public int playType;
        public String videoNum;
        public String downloadUrl;
        public String videoType;
        public String playName;
        public String showIndex;
        public String url;
        public String imgUrl; //服务器字段
        public String lastIndex;    //服务器字段
        public String beforeName;
        public String afterName;
        public String id;
        public String playData;

        /**
         * Prints every entity field in declaration order and quotes the String ones, so an unset
         * field shows as 'null'.
         */
        @Override
        public String toString() {
            return "PlayListEntity{" +
                    "series='" + series + '\'' +
                    ", appId='" + appId + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", appName='" + appName + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", playType=" + playType +
                    ", videoNum='" + videoNum + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", videoType='" + videoType + '\'' +
                    ", playName='" + playName + '\'' +
                    ", showIndex='" + showIndex + '\'' +
                    ", url='" + url + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", lastIndex='" + lastIndex + '\'' +
                    ", beforeName='" + beforeName + '\'' +
                    ", afterName='" + afterName + '\'' +
                    ", id='" + id + '\'' +
                    ", playData='" + playData + '\'' +
                    '}';
        }
    }

    /**
     * Leaves out pageSize, pageNo, ctrlType and versionCode, and prints each list element through
     * PlayListEntity.toString.
     */
    @Override
    public String toString() {
        return "PlayListServer{" +
                "controlType=" + controlType +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", msg='" + msg + '\'' +
                ", playList=" + playList +
                ", list=" + list +
                '}';
    }
}
