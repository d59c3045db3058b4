/*
 * Holds a single image string, read through getImg and with no setter.
 */
package com.braderio.m9ikandian.entity;

public class SplashAd {

    private String img;

    public String getImg() {
        return img;
    }
}
