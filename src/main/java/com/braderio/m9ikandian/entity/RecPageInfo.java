/*
 * Wraps a list of PhonePlayInfo entries in a package-private field, with a getter, a setter and a
 * toString that prints the list.
 */
package com.braderio.m9ikandian.entity;

import java.util.List;

public class RecPageInfo {

    List<PhonePlayInfo> list;

    public List<PhonePlayInfo> getList() {
        return list;
    }

    public void setList(List<PhonePlayInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RecPageInfo{" +
                "list=" + list +
                '}';
    }
}
