/*
 * Holds two HomeTabInfo lists: title, returned by getList, and deleteTitle, returned by
 * getListHide. toString prints both lists.
 */
package com.braderio.m9ikandian.entity;

import java.util.List;

/**
 * 主页tab
 */
public class TabModel extends BaseModel {

    private List<HomeTabInfo> title;
    private List<HomeTabInfo>deleteTitle;


    public List<HomeTabInfo> getList() {
        return this.title;
    }

    public List<HomeTabInfo> getListHide() {

        return this.deleteTitle;
    }

    @Override
    public String toString() {
        return "TabModel{" +
                "title=" + title +

                ", deleteTitle="+deleteTitle+
                '}';
    }
}
