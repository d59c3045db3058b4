package com.braderio.m9ikandian.entity;

/**
 * One file of a local media folder (see UpnpRecyclerBean).
 */
public class IconifiedText {
    // 文件路径
    private String text;

    public IconifiedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
