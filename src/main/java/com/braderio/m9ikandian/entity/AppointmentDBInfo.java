/*
 * Holds one cached appointment JSON string per index id. AppDatabaseManager matches rows by
 * indexId and copies the stored row's id onto this object before saving, so a stored row is
 * overwritten rather than duplicated.
 */
package com.braderio.m9ikandian.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * greenDAO entity. The user's appointment (reservation) list JSON as last received.
 * The column names must match those in AppointmentDBInfoDao.
 */
@Entity(nameInDb = "APPOINTMENT_DBINFO")
public class AppointmentDBInfo extends BaseModel {
    /**
     * A null id makes insertOrReplace add a new row. A set id makes it replace the row with that
     * key.
     */
    @Id @Property(nameInDb = "_id")
    public Long id = null;
    @Property(nameInDb = "INDEX_ID")
    public String indexId;
    @Property(nameInDb = "M_APPOINTMENT_DATA")
    public String mAppointmentData;

    /**
     * Sets all three fields, including a known row id.
     */
    public AppointmentDBInfo(Long id, String indexId, String mAppointmentData) {
        this.id = id;
        this.indexId = indexId;
        this.mAppointmentData = mAppointmentData;
    }

    /**
     * For new records: id stays null until insert.
     */
    public AppointmentDBInfo(String indexId, String mAppointmentData) {
        this.indexId = indexId;
        this.mAppointmentData = mAppointmentData;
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

    public String getmAppointmentData() {
        return mAppointmentData;
    }

    public void setmAppointmentData(String mAppointmentData) {
        this.mAppointmentData = mAppointmentData;
    }
}
