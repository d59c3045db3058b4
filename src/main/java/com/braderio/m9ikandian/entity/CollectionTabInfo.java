package com.braderio.m9ikandian.entity;

/**
 * One page of the collection / reservation screens.
 */
public class CollectionTabInfo extends BaseModel {

    private String url;

    public CollectionTabInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
