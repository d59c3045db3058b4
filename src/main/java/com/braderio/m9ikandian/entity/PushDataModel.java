/*
 * Holds eight private String values that are exposed only through getters. The class has no
 * setters or constructor arguments, so nothing in it assigns them.
 */
package com.braderio.m9ikandian.entity;

public class PushDataModel extends ApiModel{

    private String id;
    private String ticker;
    private String name;
    private String img;
    private String type;
    private String url;
    private String info;
    private String resourceType;

    public String getId() {
        return id;
    }

    public String getTicker() {
        return ticker;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }

    public String getResourceType() {
        return resourceType;
    }

    /**
     * Quotes every String field, so an unset field appears as 'null'.
     */
    @Override
    public String toString() {
        return "PushDataModel{" +
                "id='" + id + '\'' +
                ", ticker='" + ticker + '\'' +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", info='" + info + '\'' +
                ", resourceType='" + resourceType + '\'' +
                '}';
    }
}
