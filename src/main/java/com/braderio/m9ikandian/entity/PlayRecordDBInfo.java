/*
 * Maps one row of the PLAY_RECORD_DBINFO table through greenDAO, pairing an index key with a saved
 * play-data string.
 */
package com.braderio.m9ikandian.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "PLAY_RECORD_DBINFO")
public class PlayRecordDBInfo extends BaseModel{
    /**
     * A null id leaves the row key for the database to assign on insert.
     */
    @Id @Property(nameInDb = "_id")
    public Long id = null;
    @Property(nameInDb = "INDEX_ID")
    public String indexId;  //索引id
    @Property(nameInDb = "M_PLAY_RECORD_DATA")
    public String mPlayRecordData;  //需要保存的播放数据

    public PlayRecordDBInfo() {
    }

    /**
     * Full constructor that sets all three columns, including the key.
     */
    public PlayRecordDBInfo(Long id, String indexId, String mPlayRecordData) {
        this.id = id;
        this.indexId = indexId;
        this.mPlayRecordData = mPlayRecordData;
    }

    /**
     * For new rows: id stays null.
     */
    public PlayRecordDBInfo(String indexId, String mPlayRecordData) {
        this.indexId = indexId;
        this.mPlayRecordData = mPlayRecordData;
    }

    @Override
    public String toString() {
        return "PlayRecordDBInfo{" +
                "id=" + id +
                ", indexId='" + indexId + '\'' +
                ", mPlayRecordData='" + mPlayRecordData + '\'' +
                '}';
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

    public String getmPlayRecordData() {
        return mPlayRecordData;
    }

    public void setmPlayRecordData(String mPlayRecordData) {
        this.mPlayRecordData = mPlayRecordData;
    }

    /**
     * Reads and writes the same field as getmPlayRecordData and setmPlayRecordData, so the two
     * spellings are interchangeable.
     */
    public String getMPlayRecordData() {
        return this.mPlayRecordData;
    }

    public void setMPlayRecordData(String mPlayRecordData) {
        this.mPlayRecordData = mPlayRecordData;
    }
}
