package com.braderio.m9ikandian.entity;

import com.braderio.m9ikandian.entity.xml.MyTvTabInfo;

import java.util.List;

/**
 * The tab list of the "my TV" page.
 */
public class MyTvTabModel extends BaseModel {

    private List<MyTvTabInfo> list;

    public List<MyTvTabInfo> getList() {
        return list;
    }
}
