package com.braderio.m9ikandian.entity;

import java.util.List;

/**
 * The menu reply: the bottom tabs.
 */
public class GetBottomTabModel extends BaseModel {

    private List<BottomTabInfo> list;

    public List<BottomTabInfo> getList() {
        return list;
    }
}
