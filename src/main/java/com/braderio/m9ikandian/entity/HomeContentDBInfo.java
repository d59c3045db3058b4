/*
 * Holds one row of the greenDAO table HOME_CONTENT_DBINFO: a home tab's content JSON, stored under
 * the tab id, with a separate _id key column.
 */
package com.braderio.m9ikandian.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * greenDAO entity. The content JSON of one home tab, keyed by the tab id.
 * The column names must match those in HomeContentDBInfoDao.
 */
@Entity(nameInDb = "HOME_CONTENT_DBINFO")
public class HomeContentDBInfo extends BaseModel {
    /**
     * Row key. It is null for a row not yet stored, so greenDAO assigns a key when the row is
     * inserted.
     */
    @Id @Property(nameInDb = "_id")
    public Long id = null;
    @Property(nameInDb = "INDEX_ID")
    public String indexId;
    @Property(nameInDb = "HOME_CONTENT_DATA")
    public String homeContentData;

    /**
     * Sets all three columns, the key included.
     */
    public HomeContentDBInfo(Long id, String indexId, String homeContentData) {
        this.id = id;
        this.indexId = indexId;
        this.homeContentData = homeContentData;
    }

    /**
     * For a new row: id stays null, so inserting it gets a fresh key. Nothing in this class stops
     * two rows from sharing one indexId.
     */
    public HomeContentDBInfo(String indexId, String homeContentData) {
        this.indexId = indexId;
        this.homeContentData = homeContentData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getHomeContentData() {
        return homeContentData;
    }

    public void setHomeContentData(String homeContentData) {
        this.homeContentData = homeContentData;
    }
}
