/*
 * Extends ApiModel with two boolean flags, isPopupWindow and isFloatingWindow, each with a getter
 * and a setter. Both are false until set, and toString prints both.
 */
package com.braderio.m9ikandian.entity;

public class YkRegulationModel extends ApiModel {

    private boolean isPopupWindow;
    private boolean isFloatingWindow;

    public boolean isPopupWindow() {
        return isPopupWindow;
    }

    public void setPopupWindow(boolean popupWindow) {
        isPopupWindow = popupWindow;
    }

    public boolean isFloatingWindow() {
        return isFloatingWindow;
    }

    public void setFloatingWindow(boolean floatingWindow) {
        isFloatingWindow = floatingWindow;
    }

    @Override
    public String toString() {
        return "YkRegulationModel{" +
                "isPopupWindow=" + isPopupWindow +
                ", isFloatingWindow=" + isFloatingWindow +
                '}';
    }
}
