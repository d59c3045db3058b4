/*
 * Keeps video-info replies keyed by url in one process-wide instance, which is created lazily
 * under a lock. Calling put and then get lets callers reuse a reply for the same url.
 */
package com.qihoo360.videosdk.video.model;

import android.support.v4.util.ArrayMap;

public class VideoInfoCache {
    private static volatile VideoInfoCache instance;

    /**
     * With a limit of 1, put drops any stored entry before adding the new one, so only the latest
     * url stays cached.
     */
    private final int maxSize = 1;

    private static Object lock = new Object();


    private ArrayMap<String, VideoInfoResponse> cache = new ArrayMap<String, VideoInfoResponse>();

    public static VideoInfoCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VideoInfoCache();
                }
            }
        }

        return instance;
    }

    public VideoInfoCache() {
    }

    public void put(String url, VideoInfoResponse info) {
        if (cache.size() >= maxSize) {
            cache.removeAt(0);
        }

        cache.put(url, info);
    }

    public VideoInfoResponse get(String url) {
        return cache.get(url);
    }
}
