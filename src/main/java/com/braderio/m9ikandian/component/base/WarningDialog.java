package com.braderio.m9ikandian.component.base;

/**
 * Once-per-launch warning state; reset() at launch lets the warning be shown again.
 */
public class WarningDialog {

    private static boolean shown;

    public static void reset() {
        shown = false;
    }
}
