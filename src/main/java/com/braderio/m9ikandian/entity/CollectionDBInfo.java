/*
 * Holds one cached collection JSON string per index id. AppDatabaseManager matches rows by indexId
 * and copies the stored row's id onto this object before saving, so a stored row is overwritten
 * rather than duplicated.
 */
package com.braderio.m9ikandian.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * greenDAO entity. The user's collection list JSON as last received.
 * The column names must match those in CollectionDBInfoDao.
 */
@Entity(nameInDb = "COLLECTION_DBINFO")
public class CollectionDBInfo extends BaseModel {
    /**
     * A null id makes insertOrReplace add a new row. A set id makes it replace the row with that
     * key.
     */
    @Id @Property(nameInDb = "_id")
    public Long id = null;
    @Property(nameInDb = "INDEX_ID")
    public String indexId;
    @Property(nameInDb = "M_COLLECTION_DATA")
    public String mCollectionData;

    /**
     * Sets all three fields, including a known row id.
     */
    public CollectionDBInfo(Long id, String indexId, String mCollectionData) {
        this.id = id;
        this.indexId = indexId;
        this.mCollectionData = mCollectionData;
    }

    /**
     * For new records: id stays null until insert.
     */
    public CollectionDBInfo(String indexId, String mCollectionData) {
        this.indexId = indexId;
        this.mCollectionData = mCollectionData;
    }

    public Long getId() {
        return id;
    }

    /**
     * AppDatabaseManager calls this with the stored row's id before saving, which turns the insert
     * into a replace.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getmCollectionData() {
        return mCollectionData;
    }

    public void setmCollectionData(String mCollectionData) {
        this.mCollectionData = mCollectionData;
    }
}
