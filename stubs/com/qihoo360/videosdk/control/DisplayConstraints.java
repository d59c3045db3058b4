// Stand-in for the 360 video SDK's DisplayConstraints (its no-image mode); the stand-in has no
// such setting, so images are always shown.
package com.qihoo360.videosdk.control;

public class DisplayConstraints {
    public static boolean shouldHideImage(int width, int height) {
        return false;
    }
}
