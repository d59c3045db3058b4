/*
 * Holds a hint name; getText returns a fixed search prompt instead when the name is null or empty.
 */
package com.braderio.m9ikandian.entity;

import android.text.TextUtils;

public class TabHintInfo {

    private String name;


    public String getText() {
        if(TextUtils.isEmpty(name)){
            return "输入影视/演员名称搜索";
        }
        return name;
    }

    public void setText(String name) {
        this.name = name;
    }
}
