// Stand-in for the 360 video SDK's PrefInterface: the host's replacement for the SDK's
// SharedPreferences files (file = prefs file name), with the members SharedPrefsHelper calls.
package com.qihoo360.videosdk.export;

import android.content.Context;

public interface PrefInterface {
    void setString(Context context, String key, String value, String file);

    String getString(Context context, String key, String defaultValue, String file);

    void setBoolean(Context context, String key, boolean value, String file);

    void setInt(Context context, String key, int value, String file);

    int getInt(Context context, String key, int defaultValue, String file);

    void setLong(Context context, String key, long value, String file);

    long getLong(Context context, String key, long defaultValue, String file);

    String[] getKeys(Context context, String file);
}
