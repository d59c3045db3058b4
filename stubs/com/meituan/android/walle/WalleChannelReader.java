// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle): reads
// the channel JSON stored under id 0x71777777 in the installed APK's signing block. A package
// without one has no channel (null), so callers fall back to the manifest meta-data.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** The package's channel info, or null when it carries none. */
    public static ChannelInfo getChannelInfo(Context context) {
        String json = readChannelBlock(new File(context.getApplicationInfo().sourceDir));
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> extras = new HashMap<String, String>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!"channel".equals(key)) {
                    extras.put(key, obj.getString(key));
                }
            }
            return new ChannelInfo(obj.optString("channel", null), extras);
        } catch (Exception e) {
            return null;
        }
    }

    /** One extra value of the package's channel info, or null. */
    public static String get(Context context, String key) {
        ChannelInfo info = getChannelInfo(context);
        return info == null ? null : info.getExtraInfo().get(key);
    }

    /** The channel block's text, or null when the file has no APK signing block or no such entry. */
    static String readChannelBlock(File apk) {
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(apk, "r");
            // End of central directory: signature 0x06054b50, then the central directory offset at +16.
            long eocd = -1;
            for (long pos = f.length() - 22; pos >= 0 && pos >= f.length() - 22 - 0xffff; pos--) {
                f.seek(pos);
                if (Integer.reverseBytes(f.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            f.seek(eocd + 16);
            long cdOffset = Integer.reverseBytes(f.readInt()) & 0xffffffffL;
            // The block ends with its size (8 bytes) and the magic "APK Sig Block 42" (16 bytes).
            if (cdOffset < 32) {
                return null;
            }
            f.seek(cdOffset - 24);
            long size = Long.reverseBytes(f.readLong());
            byte[] magic = new byte[16];
            f.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, "US-ASCII")) || size > cdOffset - 8) {
                return null;
            }
            // Entries: uint64 length (of id and value), uint32 id, value.
            long pos = cdOffset - size;
            while (pos < cdOffset - 24) {
                f.seek(pos);
                long len = Long.reverseBytes(f.readLong());
                int id = Integer.reverseBytes(f.readInt());
                if (len < 4 || pos + 8 + len > cdOffset - 24) {
                    return null;
                }
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) (len - 4)];
                    f.readFully(value);
                    return new String(value, "UTF-8");
                }
                pos += 8 + len;
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
