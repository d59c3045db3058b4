package com.braderio.m9ikandian.common.utils;

import com.braderio.m9ikandian.common.base.M9iApp;

import java.io.File;

/**
 * Gives the folder web views keep their database storage in.
 */
public class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /** The app's cache folder, or null before the application object exists. */
    public File getCacheDir() {
        M9iApp app = M9iApp.getInstance();
        return app == null ? null : app.getCacheDir();
    }
}
