/*
 * Holds a paged reply: an AppInfoModel list, control and result codes, a message, a hasNext flag
 * and the page number as a String.
 */
package com.braderio.m9ikandian.entity;

import java.util.ArrayList;

/**
 * Client服务器端返回
 */
public class ServerResponse {

    public ArrayList<AppInfoModel> data;
    public int controlType;
    public int resultCode;
    public String msg;
    public boolean hasNext;
    public String pageNo;

    public ArrayList<AppInfoModel> getData() {
        return data;
    }

    public void setData(ArrayList<AppInfoModel> data) {
        this.data = data;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Prints only the codes and the message; data, hasNext and pageNo are left out.
     */
    @Override
    public String toString() {
        return "ServerResponse{" +
                "controlType=" + controlType +
                ", resultCode=" + resultCode +
                ", msg='" + msg + '\'' +
                '}';
    }
}
