/*
 * Reuses the picture fragment's listing with the external audio store as its media source.
 */
package com.braderio.m9ikandian.component.fragment;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * 音乐投屏：手机上的音乐按文件夹列出
 */
public class UpnpMusicFragment extends UpnpPictureFragment {

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }
}
