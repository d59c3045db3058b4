/*
 * Allows one package download at a time. startUpdate marks the state as downloading, fetches the
 * file on a new thread into the external cache, then resets the state and either opens the
 * installer or shows a failure toast. startDownload first runs an HTTP GET for the channel's
 * package info and passes the parsed reply to startUpdate. state is volatile because the worker
 * thread writes it while UI callers read it through getState and showDownloading.
 */
package com.braderio.m9ikandian.common.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.entity.UpdateModel;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.util.Downloader;
import com.braderio.m9ikandian.util.JsonUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;

import java.io.File;

/**
 * Downloads an app package and hands it to the system installer: a newer version of this app
 * (startUpdate), or the full app this channel promotes (startDownload).
 */
public class UpdateManager {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;

    private static UpdateManager instance;
    private final Context context;
    /**
     * The download thread sets this back to idle before install or the toast, so a new startUpdate
     * is accepted as soon as the file is ready or has failed.
     */
    private volatile int state = STATE_IDLE;
    /**
     * Only meaningful while state is downloading; afterwards it still holds the last version.
     */
    private String downloadingVersion;

    public UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the shared instance and later contexts are ignored; the
     * constructor keeps only the application context.
     */
    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    /** Downloads info's package (the flag is not used) and opens the installer when done. */
    public void startUpdate(final UpdateModel.UpdateInfo info, int flag) {
        // A call made while a download runs is dropped silently, and so is info without a URL.
        if (state == STATE_DOWNLOADING || info == null || info.getUrl() == null) {
            return;
        }
        state = STATE_DOWNLOADING;
        downloadingVersion = info.getVersionName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is keyed on the version code, e.g. code 42 gives
                // update/update-42.apk under the external cache dir, so a file already present for
                // that version is reused.
                File apk = new File(new File(context.getExternalCacheDir(), "update"), "update-" + info.getVersionCode() + ".apk");
                // Short-circuit: the download only runs when the file is missing.
                boolean done = apk.exists() || Downloader.download(info.getUrl(), apk);
                state = STATE_IDLE;
                if (done) {
                    install(apk);
                } else {
                    ToastUtil.show(context, "下载失败，请稍后重试");
                }
            }
        }).start();
    }

    /** Tells which version the running download fetches. */
    public void showDownloading() {
        if (state == STATE_DOWNLOADING) {
            ToastUtil.show(context, "正在下载新版本 " + downloadingVersion);
        }
    }

    /** Asks the server for this channel's full-app package (same reply shape as an update). */
    public void startDownload() {
        ApiRequest.get(new LiteHttp(), UrlConfig.channelDrainageUrl + "?channelType=" + PhoneInfo.mChannelType
                + "&channelNumber=" + PhoneInfo.mChannelNum, UrlConfig.channelDrainageUrl.hashCode(), new NetworkCallback() {
            @Override
            public void onResponse(int requestId, String body) {
                UpdateModel model = JsonUtils.fromJson(body, UpdateModel.class);
                if (model != null) {
                    startUpdate(model.getInfo(), 0);
                }
            }

            @Override
            public void onError(int requestId, HttpException error, int statusCode) {
                ToastUtil.show(context, "下载失败，请稍后重试");
            }
        });
    }

    /**
     * The URI comes from the FileProvider whose authority is the package name plus ".update",
     * which must match a provider declared for this app; the read-permission flag lets the
     * installer open that URI, and NEW_TASK is needed because an application context, not an
     * activity, starts it.
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
