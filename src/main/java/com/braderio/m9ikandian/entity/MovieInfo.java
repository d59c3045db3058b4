/*
 * Holds one film's id, name, description text, image address, collection flag and slide height as
 * strings. Only the collection flag has a setter, so it is the one value code can change once the
 * object is filled.
 */
package com.braderio.m9ikandian.entity;

/**
 * The film a detail page describes in its videoInfo call; collection is "1" when collected.
 */
public class MovieInfo extends BaseModel {

    private String videoId;
    private String name;
    private String info;
    private String imgUrl;
    private String collection;
    private String slideHeight;

    public String getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getSlideHeight() {
        return slideHeight;
    }
}
