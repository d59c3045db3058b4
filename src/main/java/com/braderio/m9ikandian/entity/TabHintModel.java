/*
 * Wraps a list of TabHintInfo under result; getResult hands it back as a raw List, and toString
 * labels its output HomeTabHintModel.
 */
package com.braderio.m9ikandian.entity;

import java.util.List;

public class TabHintModel extends BaseModel{

    private List<TabHintInfo> result;

    public List getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "HomeTabHintModel{" +
                "result=" + result +
                '}';
    }
}
