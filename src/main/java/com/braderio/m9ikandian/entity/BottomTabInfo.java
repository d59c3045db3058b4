package com.braderio.m9ikandian.entity;

/**
 * One bottom menu tab: the icon URLs for its normal and its selected look.
 */
public class BottomTabInfo extends BaseModel {

    private String unClickedImg;
    private String clickedImg;

    public String getUnClickedImg() {
        return unClickedImg;
    }

    public String getClickedImg() {
        return clickedImg;
    }
}
