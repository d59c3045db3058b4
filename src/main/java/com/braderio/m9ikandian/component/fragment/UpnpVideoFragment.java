/*
 * Lists the phone's videos by folder through the picture screen's flow; the camera button stays
 * hidden.
 */
package com.braderio.m9ikandian.component.fragment;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * 视频投屏：手机上的视频按文件夹列出
 */
public class UpnpVideoFragment extends UpnpPictureFragment {

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
