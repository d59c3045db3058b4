package com.braderio.m9ikandian.entity;

/**
 * The tab a page names in its getHomeTab / getRedianTab call.
 */
public class HomeTabModel extends BaseModel {

    private String name;
    private String MID;
    private String BID;
    private String dataid;

    public String getName() {
        return name;
    }

    public String getMID() {
        return MID;
    }

    public String getBID() {
        return BID;
    }

    public String getDataid() {
        return dataid;
    }
}
