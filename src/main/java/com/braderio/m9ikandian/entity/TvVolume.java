/*
 * Carries a maximum and a current volume as plain ints, with getters, setters and a toString. The
 * setters store values as given with no range check, so nothing holds curVolume at or below
 * maxVolume.
 */
package com.braderio.m9ikandian.entity;

public class TvVolume {
    /**
     * 本地音量的最大值
     */
    private int maxVolume;
    /**
     * 本地的现有音量
     */
    private int curVolume;

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getCurVolume() {
        return curVolume;
    }

    public void setCurVolume(int curVolume) {
        this.curVolume = curVolume;
    }

    @Override
    public String toString() {
        return "TvVolume{" +
                "maxVolume=" + maxVolume +
                ", curVolume=" + curVolume +
                '}';
    }
}
