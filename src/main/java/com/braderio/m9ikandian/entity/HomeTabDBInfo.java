package com.braderio.m9ikandian.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * greenDAO entity. The home tab list JSON as last received (one row, id 1).
 * The column names must match those in HomeTabDBInfoDao.
 */
@Entity(nameInDb = "HOME_TAB_DBINFO")
public class HomeTabDBInfo extends BaseModel {
    @Id @Property(nameInDb = "_id")
    public Long id = null;
    @Property(nameInDb = "HOMETAB_DATA")
    public String hometabData;

    public HomeTabDBInfo(Long id, String hometabData) {
        this.id = id;
        this.hometabData = hometabData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHometabData() {
        return hometabData;
    }

    public void setHometabData(String hometabData) {
        this.hometabData = hometabData;
    }
}
