/*
 * Classic key-pad remote: four arrow views and an OK view send key codes 0 to 4 through TcpManager
 * while AppSession reports a connection. An arrow key repeats every 150 ms for as long as it is
 * held, while OK sends once per press. Each press can also vibrate, send a feedback action and ask
 * NewControlActivity to refresh its connection state. The background image swaps to show which key
 * is down. The isKeyHeld flag links onTouch to the repeat loop: the down event sets it, and the up
 * or cancel event clears it, which stops the loop.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.device.DevActions;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.activity.NewControlActivity;
import com.braderio.m9ikandian.entity.VibratorManager;
import com.braderio.m9ikandian.network.TcpManager;
import com.braderio.m9ikandianyk.R;

/** 遥控器 */
public class CtrlTraditionFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Only written, by getInstance.
     */
    private static CtrlTraditionFragment instance;
    private FragmentActivity activity;
    /** 背景 */
    private RelativeLayout bgLayout;
    private View rootView;
    /** 震动状态 */
    private boolean vibrateEnabled;
    /** 反馈状态 */
    private boolean isFeedbackEnabled;
    /** 是否为实际按下 */
    private boolean isKeyHeld;

    /**
     * Each call builds a new fragment and replaces the static field.
     */
    public static CtrlTraditionFragment getInstance() {
        instance = new CtrlTraditionFragment();
        return instance;
    }

    @Override
    public void onStart() {
        vibrateEnabled = AppUtils.isVibrateEnabled();
        // activity is already set here because onCreateView runs before onStart.
        isFeedbackEnabled = GuideStateUtils.isTvFeedbackEnabled(activity);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ctrl_tradition, container, false);
        activity = getActivity();
        // Records the key-pad style as control type 0.
        GuideStateUtils.setCtrlType(activity, 0);
        initView();
        return rootView;
    }

    private void initView() {
        TextView up = rootView.findViewById(R.id.tv_control_up_play_detail);
        // Touch listeners are used rather than clicks so that holding and releasing can be told
        // apart. onTouch consumes every event.
        up.setOnTouchListener(this);
        TextView down = rootView.findViewById(R.id.tv_control_down_play_detail);
        down.setOnTouchListener(this);
        TextView left = rootView.findViewById(R.id.tv_control_lift_play_detail);
        left.setOnTouchListener(this);
        TextView right = rootView.findViewById(R.id.tv_control_right_play_detail);
        right.setOnTouchListener(this);
        View ok = rootView.findViewById(R.id.iv_ok_play_detail_control);
        ok.setOnTouchListener(this);
        bgLayout = rootView.findViewById(R.id.rl_bg_play_detail_control);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 震动
            if (vibrateEnabled) {
                android.os.Vibrator vibrator = VibratorManager.getInstace(AppState.mContext);
                // A short 70 ms buzz on each press.
                vibrator.vibrate(70);
            }
            // 反馈
            if (isFeedbackEnabled && AppState.connected) {
                DevActions.getInstance(activity).send(DevActions.ACTION_FEEDBACK);
            }
            // This sits before the held-key guard, so it runs on every press while disconnected,
            // even one that is then ignored.
            if (!AppSession.isConnected() && (M9iApp.getApp().getTopActivity() instanceof NewControlActivity)) {
                ((NewControlActivity) M9iApp.getApp().getTopActivity()).refreshControl();
            }
            // A press on another key while one is already held is ignored, so only one key repeats
            // at a time.
            if (isKeyHeld) return true;
            isKeyHeld = true;
            // 按键
            switch (v.getId()) {
                case R.id.tv_control_up_play_detail:
                    // Key codes follow the case order: 0 up, 1 down, 2 left, 3 right, 4 OK.
                    startRepeatKey(0);
                    bgLayout.setBackgroundResource(R.mipmap.play_detail_control_view_up_press1);
                    break;
                case R.id.tv_control_down_play_detail:
                    startRepeatKey(1);
                    bgLayout.setBackgroundResource(R.mipmap.play_detail_control_view_down_press1);
                    break;
                case R.id.tv_control_lift_play_detail:
                    startRepeatKey(2);
                    bgLayout.setBackgroundResource(R.mipmap.play_detail_control_view_left_press1);
                    break;
                case R.id.tv_control_right_play_detail:
                    startRepeatKey(3);
                    bgLayout.setBackgroundResource(R.mipmap.play_detail_control_view_right_press1);
                    break;
                case R.id.iv_ok_play_detail_control:
                    sendKey(4);
                    bgLayout.setBackgroundResource(R.mipmap.play_detail_control_view_ok_press1);
                    break;
            }
            // 抬起
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing the flag ends the repeat loop at its next tick and restores the idle
            // background.
            isKeyHeld = false;
            bgLayout.setBackgroundResource(R.mipmap.play_detail_control_bg);
        }
        return true;
    }

    private void sendKey(final int keyCode) {
        // Keys are silently dropped while there is no connection.
        if (AppSession.isConnected())
            TcpManager.getInstance().sendKey(keyCode);
    }

    private void startRepeatKey(final int keyCode) {
        if (AppSession.isConnected()) {
            // The first key goes out on the next UI message, then one every 150 ms. For example,
            // holding for 500 ms sends at about 0, 150, 300 and 450 ms, which is four keys.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (isKeyHeld) {
                        sendKey(keyCode);
                        // Reposts this same Runnable, so the loop keeps only its own keyCode and
                        // stops once isKeyHeld is false.
                        rootView.postDelayed(this, 150);
                    }
                }
            });
        }
    }

}
