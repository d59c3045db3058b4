/*
 * Swipe-gesture remote page that shows a hint line matching what the TV is doing. While the
 * fragment is started it is registered on CommandBus. Each command of type 16 (an IsPlayingResp)
 * updates the global AppState.isPlaying and AppState.playerType, and updateInfoText turns those
 * two values into the hint. Creating the view records control type 1 through GuideStateUtils, and
 * pausing hides the ControlSlide's controls.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.response.IsPlayingResp;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.View.ControlSlide;
import com.braderio.m9ikandian.component.receiver.PlayReceiver;
import com.braderio.m9ikandianyk.R;

/** 控制页面 滑动 */
public class CtrlSlideFragment extends Fragment implements ControlEventListener {

    /**
     * Only written, by getInstance.
     */
    private static CtrlSlideFragment instance;
    private ControlSlide controlSlide;
    private FragmentActivity activity;
    private View rootView;
    private TextView infoText;
    /**
     * These three values are the ones stored in AppState.playerType and compared against it.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_CHANNEL = 1;
    /** 拖动时间 */
    public static final int MODE_SEEK = 2;


    /**
     * Each call builds a new fragment and overwrites the static field, so callers never share an
     * instance.
     */
    public static CtrlSlideFragment getInstance() {
        instance = new CtrlSlideFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ctrl_slide, container, false);
        activity = getActivity();
        infoText = rootView.findViewById(R.id.tv_info_ctrl_slide_fr);
        // Records the swipe style as the current control type. The key-pad fragment records 0.
        GuideStateUtils.setCtrlType(activity, 1);
        initView();
        return rootView;
    }

    private void initView() {
        controlSlide = rootView.findViewById(R.id.iv_ctrl_ctrl_slide_fr);
    }

    @Override
    public void onStart() {
        // Set from the last known AppState before registering, so the hint is correct before any
        // new response arrives.
        updateInfoText();
        CommandBus.getInstance().register(this);
        super.onStart();
    }

    private void updateInfoText() {
        String text = "上下左右滑动选择，点击确定";
        // The default text is used when nothing is playing or the player type is MODE_NONE. For
        // example, isPlaying true with playerType 2 shows the fast-forward hint.
        if (AppState.isPlaying) {
            if (MODE_CHANNEL == AppState.playerType) {
                text = "上下滑动切换频道，点击查看菜单";
            } else if (MODE_SEEK == AppState.playerType) {
                text = "左右滑动控制快退/快进，点击暂停";
            }
        }
        infoText.setText(text);
    }

    @Override
    public void onStop() {
        CommandBus.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        controlSlide.hideControls();
    }

    @Override
    public void onControlMessage(BaseCommand command) {
        // Only control type 16 is handled, and the cast assumes every command of that type is an
        // IsPlayingResp.
        switch (command.getCtrlType()) {
            case 16: {
                IsPlayingResp resp = (IsPlayingResp) command;
                AppState.isPlaying = resp.isPlaying();
                // 不在播放
                if (!resp.isPlaying()) {
                    PlayReceiver.isResumed = false;
                }
                String appId = resp.getAppId();
                // appId "4" selects channel mode and any other non-empty id selects seek mode. For
                // example, "7" gives MODE_SEEK, while null or "" gives MODE_NONE.
                if (!TextUtils.isEmpty(appId)) {
                    if (appId.equals("4")) {
                        AppState.playerType = MODE_CHANNEL;
                    } else {
                        AppState.playerType = MODE_SEEK;
                    }
                } else {
                    AppState.playerType = MODE_NONE;
                }
                updateInfoText();
                break;
            }
            default:
                break;
        }
    }

}
