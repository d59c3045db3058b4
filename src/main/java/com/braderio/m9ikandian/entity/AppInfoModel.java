package com.braderio.m9ikandian.entity;

/**
 * An app installed on the TV.
 */
public class AppInfoModel extends BaseModel {

    public String packageName;
    public String appName;
}
