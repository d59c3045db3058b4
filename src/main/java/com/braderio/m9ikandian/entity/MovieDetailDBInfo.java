package com.braderio.m9ikandian.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * greenDAO entity. The detail JSON of one film, keyed by its resource id.
 * The column names must match those in MovieDetailDBInfoDao.
 */
@Entity(nameInDb = "MOVIE_DETAIL_DBINFO")
public class MovieDetailDBInfo extends BaseModel {
    @Id @Property(nameInDb = "_id")
    public Long id = null;
    @Property(nameInDb = "INDEX_ID")
    public String indexId;
    @Property(nameInDb = "M_MOVIE_DETAIL_DATA")
    public String mMovieDetailData;

    public MovieDetailDBInfo(Long id, String indexId, String mMovieDetailData) {
        this.id = id;
        this.indexId = indexId;
        this.mMovieDetailData = mMovieDetailData;
    }

    /**
     * For new records: id stays null until insert.
     */
    public MovieDetailDBInfo(String indexId, String mMovieDetailData) {
        this.indexId = indexId;
        this.mMovieDetailData = mMovieDetailData;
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

    public String getmMovieDetailData() {
        return mMovieDetailData;
    }

    public void setmMovieDetailData(String mMovieDetailData) {
        this.mMovieDetailData = mMovieDetailData;
    }
}
