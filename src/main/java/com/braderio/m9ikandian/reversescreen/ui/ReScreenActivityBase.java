/*
 * Base activity for the remote-screen view. In onCreate it registers itself with the
 * ReScreenClient singleton as both ClientCallback and frame listener, and gives the client the
 * display size that the scale calculation needs. Frames are forwarded to the ReverseScreenView
 * draw thread. Connection, quality and input events update the status text and the input field.
 * Most of those events come from background threads, so every UI change is posted with
 * runOnUiThread; onDestroy closes the socket and stops ping monitoring.
 */
package com.braderio.m9ikandian.reversescreen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.braderio.m9ikandian.reversescreen.callback.FrameCallback;
import com.braderio.m9ikandian.reversescreen.config.ReScreenClient;
import com.braderio.m9ikandian.reversescreen.util.PingMonitor;
import com.braderio.m9ikandian.reversescreen.view.ReverseScreenView;
import com.braderio.m9ikandianyk.R;

/**
 * 反投画面：ReScreenClient 的帧交给 ReverseScreenView 绘制，显示连接状态、网络质量与电视的输入框
 */
public class ReScreenActivityBase extends Activity implements ReScreenClient.ClientCallback, FrameCallback {

    protected ReverseScreenView reverseScreenView;
    protected TextView qualityView;
    protected EditText inputView;
    protected DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_screen);
        reverseScreenView = findViewById(R.id.rsv_reverse_screen);
        qualityView = findViewById(R.id.tv_rescreen_quality);
        inputView = findViewById(R.id.et_rescreen_input);

        displayMetrics = getResources().getDisplayMetrics();
        ReScreenClient client = ReScreenClient.getInstance();
        client.setCallback(this);
        // This must happen before ReScreenClient.startRemote, whose calcScale divides by these
        // sizes.
        client.setScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        client.setDataListener(this);
    }

    @Override
    protected void onDestroy() {
        ReScreenClient client = ReScreenClient.getInstance();
        // Unregistering happens only if this instance is still the client's listener, so a newer
        // activity that has already registered keeps its callbacks. The socket and the ping are
        // stopped either way.
        if (client.callback == this) {
            client.setCallback(null);
            client.setDataListener(null);
        }
        client.stopSocket();
        PingMonitor.getInstance().setRunning(false);
        super.onDestroy();
    }

    @Override
    public void onFrame(int type, int length, byte[] bytes) {
        //数据含8字节头部
        if (reverseScreenView.drawThread != null) {
            // BufferedPacketReader puts the 8-byte header in front of the body, so the body starts
            // at offset 8; length is the body size from the header, not the array length. Frames
            // that arrive before the view has a draw thread are dropped.
            reverseScreenView.drawThread.offerFrame(bytes, 8, length);
        }
    }

    /**
     * Shows a fixed status string in the neutral colour, replacing any quality text shown before.
     */
    private void showStatus(final int textId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qualityView.setText(textId);
                qualityView.setTextColor(getResources().getColor(R.color.rescreen_text));
            }
        });
    }

    @Override
    public void onRemoteStart() {
        showStatus(R.string.rescreen_connecting);
    }

    @Override
    public void onRemoteStop() {
        showStatus(R.string.rescreen_stopped);
    }

    @Override
    public void onConnected() {
        showStatus(R.string.rescreen_connected);
    }

    @Override
    public void disconnect() {
        showStatus(R.string.rescreen_disconnected);
    }

    @Override
    public void error() {
        showStatus(R.string.rescreen_error);
    }

    //PingMonitor 的网络质量：等级与延迟
    @Override
    public void onPingQuality(final int level, final int delay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any level other than GOOD or NORMAL falls through to the bad text and colour.
                int textId = R.string.rescreen_quality_bad, colorId = R.color.rescreen_bad;
                if (level == PingMonitor.LEVEL_GOOD) {
                    textId = R.string.rescreen_quality_good;
                    colorId = R.color.rescreen_good;
                } else if (level == PingMonitor.LEVEL_NORMAL) {
                    textId = R.string.rescreen_quality_normal;
                    colorId = R.color.rescreen_normal;
                }
                // The delay is formatted into the chosen string resource.
                qualityView.setText(getString(textId, delay));
                qualityView.setTextColor(getResources().getColor(colorId));
            }
        });
    }

    @Override
    public void onInputAction(final int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The action sent by the remote side becomes the field's IME option, which sets
                // the keyboard's action key.
                inputView.setImeOptions(action);
                inputView.setVisibility(View.VISIBLE);
                // Focus is requested first because showSoftInput works on the focused view.
                inputView.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(inputView, 0);
            }
        });
    }

    @Override
    public void hideInputView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                // The keyboard is hidden using the field's window token before the field leaves
                // the layout.
                inputView.setVisibility(View.GONE);
            }
        });
    }
}
