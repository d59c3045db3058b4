package com.braderio.m9ikandian.common.data;

import android.content.Context;

import java.io.File;

/**
 * The app's own storage folders.
 */
public class StoragePaths {

    /** The app's private files folder (holds the "deviceId" file). */
    public static File getStorageDir(Context context) {
        return context.getFilesDir();
    }

    /** The folder for downloaded tab icons, created on first use. */
    public static String getImageDir(Context context) {
        File dir = new File(getStorageDir(context), "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
