/*
 * Extends BaseModel with a SplashAd that is read through getResult.
 */
package com.braderio.m9ikandian.entity;

public class SplashAdModel extends BaseModel{

    private SplashAd result;

    public SplashAd getResult() {
        return result;
    }
}
