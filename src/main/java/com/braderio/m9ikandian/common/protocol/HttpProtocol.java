/*
 * Checks whether a box runs an HTTP server and uploads an APK to it. connect resets the port,
 * then, on the app executor, does a raw TCP connect to 8899. Only if that succeeds does it start
 * an HTTP probe. The probe starts from the port field and moves to the next port on each error,
 * and the listener is reported on the first success. pushToDevice uploads the bundled
 * tv_server.apk to whichever port the port field holds at that moment.
 */
package com.braderio.m9ikandian.common.protocol;

import android.util.Log;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.model.BaseBoxInfo;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.FileUploader;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.litesuits.http.exception.HttpException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HttpProtocol extends Protocol {

    private final String LOG_TAG = "SofaProtocol";
    /**
     * The field is advanced by failed probes and reset by each connect. pushToDevice uses the
     * port the last probe reached.
     */
    private int port = 8899;

    public HttpProtocol(int type) {
        super(type);
    }

    @Override
    public void pushToDevice(Object obj) {
        if (obj != null) {
            // The object's string form is used as the host, so any non-null object is accepted.
            String ip = String.valueOf(obj);
            try {
                // An IOException from opening the asset or from the upload is only printed; the
                // caller is not told.
                FileUploader.upload(
                    null
                    , 0
                    , 0
                    , 0
                    , M9iApp.getInstance().getAssets().open("tv_server.apk")
                    , String.format("http://%s:%s", ip, port));


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void connect(final BaseBoxInfo info, final String ip, final String extra) {
        // Resetting here makes every connect start probing at 8899, whatever an earlier probe
        // advanced the field to.
        port = 8899;
        M9iApp.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    // A blocking TCP check on the background thread; if it throws, no HTTP probe
                    // runs and the listener is never called.
                    socket.connect(new InetSocketAddress(ip, 8899));
                    probeServer(ip, info, extra);
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    // 失败时依次尝试后续端口
    private void probeServer(final String ip,
                             final BaseBoxInfo info,
                             final String extra) {
        ApiRequest.send(M9iApp.getInstance().getRequestQueue()
            , String.format("http://%s:%s", ip, port)
            , 1
            , new NetworkCallback() {
                @Override
                public void onResponse(int requestId, String body) {
                    Log.d(LOG_TAG, "success: " + "ip = [" + ip + "], port = [" + port + "]");
                    if (listener != null) {
                        listener.onResult(getType()
                            , info
                            , ip
                            , extra
                            , HttpProtocol.this);
                    }
                }

                @Override
                public void onError(int requestId, HttpException error, int statusCode) {
                    // Only ports 8899 to 8901 retry: failures go 8899→8900→8901→8902, and a
                    // failure at 8902 stops quietly with no listener call, leaving port at 8902.
                    if (8898 < port && port < 8902) {
                        Log.d(LOG_TAG, "fail: " + "ip = [" + ip + "], port = [" + port + "]");
                        port++;
                        probeServer(ip, info, extra);
                    }
                }
            });
    }
}
