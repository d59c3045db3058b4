package com.braderio.m9ikandian.entity;

import java.util.List;

/**
 * The TV's app list reply.
 */
public class AppFromTvModel extends BaseModel {

    private List<AppInfoModel> data;

    public List<AppInfoModel> getData() {
        return data;
    }
}
