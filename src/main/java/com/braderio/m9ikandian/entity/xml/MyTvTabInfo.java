package com.braderio.m9ikandian.entity.xml;

import com.braderio.m9ikandian.entity.BaseModel;

/**
 * One tab of the "my TV" page: its title and page URL.
 */
public class MyTvTabInfo extends BaseModel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
