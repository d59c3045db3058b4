/*
 * Hosts the TV remote-control screen: a title bar with the connected device name and a
 * device-search popup, a volume seek bar, key buttons that send numeric key codes, a swappable
 * child area for the traditional or slide layout, a standby confirmation dialog and voice search.
 * initData reads the host activity and arguments, and initView wires every view to this fragment's
 * own click and touch listeners. loadData registers the fragment with CommandBus, ActivityRegistry
 * and DeviceEventHub, and onDestroy undoes those registrations. Volume state arrives either as an
 * HTTP response (onResponse) or as a bus command (onControlMessage); both set the seek bar's max
 * and progress, and user drags send the new level back through CommandBus.
 */
package com.braderio.m9ikandian.component.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.control.command.VolumeCommand;
import com.braderio.m9ikandian.common.control.command.VolumeStateCommand;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.event.ConnectionStateListener;
import com.braderio.m9ikandian.common.event.DeviceEventHub;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.device.DevActions;
import com.braderio.m9ikandian.common.manager.SpeechRecognizer;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.View.AppListControlPop;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.View.ControlVolumeMove;
import com.braderio.m9ikandian.component.View.ControlVolumeSlide;
import com.braderio.m9ikandian.component.activity.NewControlActivity;
import com.braderio.m9ikandian.component.activity.ReverseScreenActivity;
import com.braderio.m9ikandian.component.activity.SearchActivity;
import com.braderio.m9ikandian.component.base.BasePopupWindow;
import com.braderio.m9ikandian.component.base.BaseFragment;
import com.braderio.m9ikandian.component.dialog.ComDialog;
import com.braderio.m9ikandian.entity.TvVolume;
import com.braderio.m9ikandian.entity.VibratorManager;
import com.braderio.m9ikandian.network.TcpManager;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.uikit.VolumeView;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.display.DensityUtils;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

/**
 * The fragment is its own listener for clicks, touches, popup state, device events, bus commands
 * and HTTP callbacks, so every one of those paths ends in the methods below.
 */
public class MainCtrlFragment extends BaseFragment
        implements View.OnClickListener, View.OnTouchListener,
        ActivityCallback, ConnectionStateListener, ControlEventListener,
        BasePopupWindow.PopupCallback, NetworkCallback {

    /**
     * Boolean argument key read in initData; when true, showSearchPopup refuses to open the device
     * popup and shows a toast instead.
     */
    public static final String EXTRA_INIT = "extra_init";

    /**
     * Created with the fragment and used only to post the delayed runnables that reset the static
     * speech gates after 1000 ms.
     */
    private Handler handler = new Handler();
    /**
     * 用于控制点击事件可点击频率
     */
    public static boolean speechSearchReady = true;

    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;
    private ControlSearchPopup searchPopup;

    /**
     * Refreshed on every onResume from AppUtils and checked in onTouch before vibrating.
     */
    private boolean vibrateEnabled;
    /**
     * Refreshed on every onResume; feedback is sent to the TV only when this is true and
     * AppState.connected is also true.
     */
    private boolean tvFeedbackEnabled;

    private TextView tvConnName;
    private ImageView ivSpeech;
    private VolumeView vvVolumeUp;
    private VolumeView vvVolumeDown;

    private boolean isInit;
    private NewControlActivity controlActivity;

    //切换传统或者滑屏
    public static final int CTRL_TYPE_TRADITION = 0;
    public static final int CTRL_TYPE_SLIDE = 1;

    /**
     * Operation codes for changeVolumeProgress; any value other than VOLUME_DOWN is treated as a
     * step up.
     */
    public static final int VOLUME_DOWN = 1;
    public static final int VOLUME_UP = 2;
    public static int currentCtrlType = CTRL_TYPE_TRADITION;
    //点击频率
    public static final int CLICK_RATE = 2;


    private FragmentManager fragmentManager;
    private Fragment traditionFragment;
    private Fragment slideFragment;

    private RadioButton rbTradition;
    private RadioButton rbSlide;
    private RadioGroup rgCtrlType;

    private View titleBarLine;

    private SeekBar sbVolume;
    private ImageView ivSwitch;

    private ComDialog standbyDialog;
    /**
     * Time in milliseconds of the last standby click that opened the dialog; starting at 0 lets
     * the first click always pass.
     */
    private long lastStandbyClickTime;


    public static final String ACTION_OPEN_POP_BROADCAST = "com.action.openPopbocast";
    public final static int VOLUME_OPEN = 0; //用户要求音量打开
    public final static int VOLUME_CLOSE = 1; //用户要求音量关闭

    public static final int VOLUME_INIT = 3; //初始化状态

    /**
     * A single command object reused for every seek bar change; only its current volume is
     * overwritten before each send.
     */
    private VolumeCommand volumeCommand;

    /**
     * Static debounce flag for the speech button, cleared on click and restored 1000 ms later
     * through the handler.
     */
    public static boolean speechClickReady = true;

    /**
     * Passes isInit through the arguments Bundle, which initData reads back with a default of
     * false.
     */
    public static MainCtrlFragment newInstance(boolean isInit) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_INIT, isInit);

        MainCtrlFragment fragment = new MainCtrlFragment();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_ctrl;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The host must be a NewControlActivity; any other activity makes this cast throw
        // ClassCastException.
        controlActivity = (NewControlActivity) activity;
        isInit = getArguments().getBoolean(EXTRA_INIT, false);

            // Created before the seek bar listener exists; that listener dereferences it on every
            // user change.
            volumeCommand = new VolumeCommand();

    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void initView() {

        sbVolume = findView(R.id.seekbar_volume_up_main_ctrl_fr);
        // Max stays 0 until volume state arrives, so the bar is pinned at 0 and step clicks cannot
        // move it.
        sbVolume.setMax(0);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags send a command; setProgress calls made by server updates or
                // changeVolumeProgress report fromUser false and are not echoed back to the TV.
                if (fromUser) {

                        volumeCommand.setCurVolume(progress);
                        CommandBus.getInstance().send(volumeCommand);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // TV feedback is sent once when the drag ends rather than on every progress step.
                if (tvFeedbackEnabled && AppState.connected) DevActions.getInstance(controlActivity).send(DevActions.ACTION_FEEDBACK);
            }
        });

        /** 控制界面 **/
        rgCtrlType = findView(R.id.ll_change_ctrl_type_main_ctrl_fr);
        rbTradition = findView(R.id.rb_tradition_main_ctrl_fr);//传统
        rbTradition.setOnClickListener(this);
        rbSlide = findView(R.id.rb_sild_main_ctrl_fr);//滑屏
        rbSlide.setOnClickListener(this);

        /** 标题栏 **/

        tvConnName = findView(R.id.tv_conn_name_main_ctrl_fr);

        findView(R.id.iv_back_main_ctrl_fr).setOnClickListener(this);

        ivSwitch = findView(R.id.iv_switch_main_ctrl_fr);
        ivSwitch.setOnClickListener(this);


        tvConnName.setOnClickListener(this);

        /**关闭按钮**/
        findView(R.id.iv_pack_up_ctrl_main_fr).setOnClickListener(this);

        /***** 滑屏区 ****/

        final ImageView leftVolumeIcon = findView(R.id.iv_volume_left_ctrl_ac);
        final ImageView rightVolumeIcon = findView(R.id.iv_volume_right_ctrl_ac);
        final TextView volumeInfoText = findView(R.id.tv_voice_info_new_main_ctrl_fr);
        ControlVolumeSlide volumeSlide = findView(R.id.view_slide_voice_main_ctrl_fr);
        ControlVolumeMove volumeKnob = findView(R.id.view_icon_voice_main_ctrl_fr);
        volumeSlide.setMoveView(volumeKnob);
        // Only ACTION_DOWN and ACTION_UP restyle the side icons and the info text; other actions,
        // such as moves, leave the look unchanged.
        volumeSlide.setSlideTouchListener(new ControlVolumeSlide.SlideTouchListener() {
            @Override
            public void onSlide(MotionEvent event, int progress) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftVolumeIcon.setImageResource(R.mipmap.icon_new_control_voice_left);
                    rightVolumeIcon.setImageResource(R.mipmap.icon_new_control_voice_righr);
                    volumeInfoText.setTextColor(getResources().getColor(R.color.slide_volume_info_touch));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftVolumeIcon.setImageResource(R.mipmap.ic_volume_left_no_touch);
                    rightVolumeIcon.setImageResource(R.mipmap.ic_volume_right_no_touch);
                    volumeInfoText.setTextColor(getResources().getColor(R.color.slide_volume_info_no_touch));
                }
            }
        });

        ImageView ivHome = findView(R.id.iv_control_home_main_ctrl_fr);
        ivHome.setOnClickListener(this);
        // Buttons get both listeners: onTouch handles the haptic and TV feedback on press and
        // returns false, so the click listener still fires afterwards.
        ivHome.setOnTouchListener(this);

        ImageView ivBack = findView(R.id.iv_control_back_main_ctrl_fr);
        ivBack.setOnClickListener(this);
        ivBack.setOnTouchListener(this);

        ImageView ivMenu = findView(R.id.iv_control_menu_main_ctrl_fr);
        ivMenu.setOnClickListener(this);
        ivMenu.setOnTouchListener(this);

        vvVolumeUp = findView(R.id.iv_volume_up_main_ctrl_fr);
        vvVolumeUp.setOnClickListener(this);
        vvVolumeUp.setOnTouchListener(this);

        vvVolumeDown = findView(R.id.iv_volume_down_main_ctrl_fr);
        vvVolumeDown.setOnClickListener(this);
        vvVolumeDown.setOnTouchListener(this);

        ImageView ivAppShow = findView(R.id.iv_show_app_list_main_ctrl_fr);
        ivAppShow.setOnClickListener(this);
        ivAppShow.setOnTouchListener(this);

        ivSpeech = findView(R.id.iv_video_speech);
        ivSpeech.setVisibility(View.GONE);

        ImageView ivOff = findView(R.id.iv_off_main_ctrl_fr);
        ivOff.setOnClickListener(this);
        ivOff.setOnTouchListener(this);

        // The slide areas get only a touch listener; a press marks the activity as slide-touched,
        // and onResume clears that flag again.
        findView(R.id.view_slide_left_main_ctrl_fr).setOnTouchListener(this);
        findView(R.id.view_slide_right_main_ctrl_fr).setOnTouchListener(this);

        titleBarLine = findView(R.id.view_titleBar_line);

        searchPopup = new ControlSearchPopup(controlActivity);
        // This tag string is what onPopupStateChanged compares against searchPopup.getTag() to
        // recognise this popup's state changes.
        searchPopup.setCallback(this, "mSearchPop");
    }

    @Override
    protected void loadData() {
        // The HTTP volume request is made only when both connection flags are set and the TV
        // version supports it; its request id is the path's hashCode, which onResponse matches.
        if (AppState.socketConnected && AppState.connected) {
            if (AppState.tvVersion >= BaseCommand.SUPPORT_VERSION)
                ApiRequest.request(M9iApp.getInstance().getAppContext(), UrlConfig.tvServerUrl + UrlConfig.GET_VOLUME, UrlConfig.GET_VOLUME.hashCode(), this);
        }
        //订阅自定义命令事件
        CommandBus.getInstance().register(this);
        // Each registration here is paired with an unregister in onDestroy.
        ActivityRegistry.getInstance().register(this);
        DeviceEventHub.getInstance().addListener(this);
        //设置标题箭头图标
        initArrowDrawables();

        // The child manager nests the control layouts inside this fragment's own container;
        // showCtrlFragment needs this field set before it runs.
        fragmentManager = getChildFragmentManager();
        // The stored control type restores the radio selection; any value other than
        // CTRL_TYPE_TRADITION selects the slide layout.
        int ctrlType = GuideStateUtils.getCtrlType(controlActivity);
        if (ctrlType == CTRL_TYPE_TRADITION) {
            rgCtrlType.check(R.id.rb_tradition_main_ctrl_fr);
        } else {
            rgCtrlType.check(R.id.rb_sild_main_ctrl_fr);
        }
        showCtrlFragment(ctrlType);

        // Built once per loadData and reused by every standby click.
        standbyDialog = new ComDialog.ComDialogBuilder(getActivity())
                .setNegativeText("取消").setPositiveText("确定").setMessage("待机后，需要用回实体遥控唤醒电视/盒子，确定要待机吗？")
                .setTitle("提示").setMessageColor(getResources().getColor(R.color.text_color_light))
                .build();
        standbyDialog.setComDialogListener(new ComDialog.ComDialogListener() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                // Confirming sends key code 9 through sendKey, which opens the device popup
                // instead if no device is connected.
                sendKey(9);
            }
        });
        initSwitchView();
    }

    /**
     * Also called again on box state 1 and on every volume-state command, so the switch icon
     * follows AppState.reScreenSupported as it changes.
     */
    private void initSwitchView() {
        if (AppState.reScreenSupported){
            ivSwitch.setVisibility(View.VISIBLE);
        } else
            ivSwitch.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        // Clears the slide-touched flag that onTouch sets when either slide area is pressed.
        controlActivity.setSlideTouched(false);
        vibrateEnabled = AppUtils.isVibrateEnabled();
        // Shows the current box name when connected, otherwise a fixed not-connected label.
        if (AppSession.isConnected())
            tvConnName.setText(AppSession.currentDevice.getBoxName());
        else
            tvConnName.setText("未连接设备");
        tvFeedbackEnabled = GuideStateUtils.isTvFeedbackEnabled(controlActivity);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        //反订阅
        CommandBus.getInstance().unregister(this);
        //取消回调
        ActivityRegistry.getInstance().unregister(this);
        DeviceEventHub.getInstance().removeListener(this);
        //销毁语音控件
        SpeechRecognizer.getInstance(getActivity()).destroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        SpeechRecognizer.getInstance(getActivity()).destroy();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; several cases return early so that a missing connection or
        // permission stops the action.
        switch (v.getId()) {
            case R.id.iv_back_main_ctrl_fr:
                close();
                break;
            case R.id.tv_conn_name_main_ctrl_fr:
                showSearchPopup();
                break;
            case R.id.iv_switch_main_ctrl_fr:
                // Opens the reverse-screen activity and finishes the host, which also ends this
                // fragment; when disconnected it only shows a toast.
                if (AppState.connected) {
                    startActivity(new Intent(getActivity(),ReverseScreenActivity.class));
                    getActivity().finish();
                } else {
                    ToastUtil.show(getActivity(), "请连接电视!");
                }
                break;

            case R.id.rb_tradition_main_ctrl_fr:
                // Acts only when the button ended up checked, so the layout is replaced just for a
                // real selection.
                if (rbTradition.isChecked()) showCtrlFragment(CTRL_TYPE_TRADITION);
                break;
            case R.id.rb_sild_main_ctrl_fr:
                if (rbSlide.isChecked()) showCtrlFragment(CTRL_TYPE_SLIDE);
                break;
            case R.id.iv_control_menu_main_ctrl_fr:
                sendKey(10);
                break;
            case R.id.iv_show_app_list_main_ctrl_fr:
                // Without a connection the app list cannot be shown, so the device search popup
                // opens instead.
                if (AppSession.isConnected()) {
                    //弹出已有的app
                    new AppListControlPop().show(getChildFragmentManager(), "");
                } else {
                    showSearchPopup();
                }
                break;
            case R.id.iv_off_main_ctrl_fr: //弹出dialog
                if (!AppState.connected){
                    ToastUtil.show(controlActivity, "您尚未连接电视，无需使用到此功能！");
                    return;
                }
                long now = System.currentTimeMillis();
                // Example: dialog shown at t=5000, next click at t=5800 gives 800, which is not
                // above 1000, so it is ignored; only a shown dialog updates the timestamp.
                if (now - lastStandbyClickTime > CLICK_RATE * 500) {
                    lastStandbyClickTime = now;
                    standbyDialog.show(getChildFragmentManager(), "");
                }
                break;
            case R.id.iv_volume_up_main_ctrl_fr://上
                // The local seek bar is stepped first; since setProgress reports fromUser false,
                // this alone sends nothing.
                changeVolumeProgress(VOLUME_UP);
                // Newer TVs on a live socket receive a VolumeCommand with action 7; otherwise raw
                // key 7 goes through sendKey. Volume down mirrors this with 8.
                if (AppState.tvVersion >= BaseCommand.SUPPORT_VERSION && AppState.socketConnected) {
                    VolumeCommand curCommand = new VolumeCommand();
                    curCommand.setAction(7);
                    CommandBus.getInstance().send(curCommand);
                } else {
                    sendKey(7);
                }
                // Plays the button's own animation after the command is sent.
                vvVolumeUp.start();
                break;
            case R.id.iv_volume_down_main_ctrl_fr://下
                changeVolumeProgress(VOLUME_DOWN);
                if (AppState.tvVersion >= BaseCommand.SUPPORT_VERSION && AppState.socketConnected) {
                    VolumeCommand curCommand = new VolumeCommand();
                    curCommand.setAction(8);
                    CommandBus.getInstance().send(curCommand);
                } else {
                    sendKey(8);
                }
                vvVolumeDown.start();
                break;
            case R.id.iv_control_home_main_ctrl_fr: //home
                // Home sends key 5 and back sends key 6, both through sendKey.
                sendKey(5);
                break;
            case R.id.iv_control_back_main_ctrl_fr: //back
                sendKey(6);
                break;
            case R.id.iv_video_speech: //语音
                // A second tap within 1000 ms of the last accepted one is dropped before any
                // connection or permission check.
                if (!speechClickReady) return;
                speechClickReady = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speechClickReady = true;
                    }
                }, 1000);
                if (!AppSession.isConnected()) {
                    showSearchPopup();
                    return;
                }
                // Without the audio permission this click only requests it with code 1 and
                // returns; recognition starts only on a later click once it has been granted.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {//没有授权
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                    return;
                }
                // The storage permission is not requested here; the user only gets a toast asking
                // to enable it.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {//没有授权
                    Toast.makeText(getActivity(), "请打开sd卡读写权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The recognizer is initialised before each start call on the same instance
                // returned by getInstance.
                SpeechRecognizer.getInstance(getActivity()).init(getActivity(), 0);
                SpeechRecognizer.getInstance(getActivity()).start(getActivity(), new SpeechRecognizer.SpeechCallback() {
                    @Override
                    public void onFinalResult(String text) {
                        // Final and partial results share the speechSearchReady gate, so whichever
                        // non-empty result comes first launches the search and the rest within
                        // 1000 ms are dropped.
                        if (!TextUtils.isEmpty(text) && speechSearchReady) {
                            speechSearchReady = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    speechSearchReady = true;
                                }
                            }, 1000);
                            Intent intent = new Intent(controlActivity, SearchActivity.class);
                            intent.putExtra("speech_search", true);
                            intent.putExtra("extra_search", true);
                            intent.putExtra("extra_search_text", text);
                            intent.putExtra("url", UrlConfig.SEARCH_URL);
                            intent.putExtra("show", false);
                            intent.putExtra("from", "search_data");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onPartialResult(String text) {
                        if (!TextUtils.isEmpty(text) && speechSearchReady) {
                            speechSearchReady = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    speechSearchReady = true;
                                }
                            }, 1000);
                            Intent intent = new Intent(controlActivity, SearchActivity.class);
                            intent.putExtra("speech_search", true);
                            intent.putExtra("extra_search", true);
                            intent.putExtra("extra_search_text", text);
                            intent.putExtra("url", UrlConfig.SEARCH_URL);
                            intent.putExtra("show", false);
                            intent.putExtra("from", "search_data");
                            startActivity(intent);
                        }
                    }
                });
                break;
            case R.id.iv_pack_up_ctrl_main_fr: //关闭
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Steps progress by one; for example, 5 with VOLUME_DOWN becomes 4. SeekBar keeps the value
     * within 0 to max, so with max 0 it stays at 0.
     */
    public void changeVolumeProgress(int op) {
        int progress;
        if (op == VOLUME_DOWN) {
            progress = sbVolume.getProgress() - 1;
        } else {
            progress = sbVolume.getProgress() + 1;
        }
        sbVolume.setProgress(progress);
    }

    private void close() {
        controlActivity.finish();
    }

    /**
     * Reads the stored control type rather than the one currently shown, and switches to the other
     * without storing the new choice.
     */
    private void toggleCtrlFragment() {
        int ctrlType = GuideStateUtils.getCtrlType(controlActivity);
        showCtrlFragment(ctrlType == CTRL_TYPE_TRADITION ? CTRL_TYPE_SLIDE : CTRL_TYPE_TRADITION);
    }

    @Override
    public void onBoxStateChanged(final Object arg) {
        final int state = (int) arg;
        controlActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    tvConnName.setText(AppSession.currentDevice.getBoxName());
                    initSwitchView();
                } else if (state == 3) {
                    tvConnName.setText(R.string.no_conn_dev);
                } else {
                    tvConnName.setText(R.string.conning_dev);
                }
            }
        });
    }

    @Override
    public void onPopupStateChanged(String tag, int state) {
        if (tag.equals(searchPopup.getTag())) {
            if (state == 0) {
                tvConnName.setCompoundDrawables(null, null, arrowDownDrawable, null);
            } else {
                tvConnName.setCompoundDrawables(null, null, arrowUpDrawable, null);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_DOWN and always returns false, so the event is never consumed and
        // click listeners still run.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.iv_control_menu_main_ctrl_fr:
                case R.id.iv_show_app_list_main_ctrl_fr:
                case R.id.iv_off_main_ctrl_fr:
                case R.id.iv_volume_up_main_ctrl_fr:
                case R.id.iv_volume_down_main_ctrl_fr:
                case R.id.iv_control_home_main_ctrl_fr:
                case R.id.iv_control_back_main_ctrl_fr:
                case R.id.iv_video_speech:
                    if (vibrateEnabled)
                        VibratorManager.getInstace(AppState.mContext).vibrate(70);
                    if (tvFeedbackEnabled && AppState.connected)
                        DevActions.getInstance(controlActivity).send(DevActions.ACTION_FEEDBACK);
                    break;
                case R.id.view_slide_right_main_ctrl_fr:
                case R.id.view_slide_left_main_ctrl_fr:
                    controlActivity.setSlideTouched(true);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initArrowDrawables() {
        int width = DensityUtils.dp2px(controlActivity, 10);
        int height = DensityUtils.dp2px(controlActivity, 6);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            arrowUpDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_up, null);
            arrowDownDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_down, null);
        } else {
            arrowUpDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_up);
            arrowDownDrawable = getResources().getDrawable(R.mipmap.icon_control_search_dev_down);
        }
        //两个必须设置
        arrowUpDrawable.setBounds(0, 0, width, height);
        arrowDownDrawable.setBounds(0, 0, width, height);
        tvConnName.setCompoundDrawables(null, null, arrowUpDrawable, null);
    }

    /**
     * Each layout fragment is created on first use and cached in its field; replace swaps it into
     * the content container and removes whichever was there before.
     */
    private void showCtrlFragment(int ctrlType) {
        Fragment fg;
        if (ctrlType == CTRL_TYPE_TRADITION) {
            if (this.traditionFragment == null) {
                this.traditionFragment = CtrlTraditionFragment.getInstance();
            }
            fg = this.traditionFragment;
        } else {
            if (slideFragment == null)
                slideFragment = CtrlSlideFragment.getInstance();
            fg = slideFragment;
        }
        fragmentManager.beginTransaction().replace(R.id.content_new_main_ctrl_fr, fg).commit();
    }

    public void showSearchPopup() {
        // During initialisation (the isInit argument) switching devices is blocked with a toast.
        if (isInit) {
            ToastUtil.show(controlActivity, "正在初始化应用，暂时无法切换设备");
        } else {
            // Anchors the popup at titleBarLine with zero offsets and passes whether the current
            // network is Wi-Fi.
            searchPopup.showAt(titleBarLine, 0, 0, NetworkUtils.isWifi(controlActivity));
        }
    }

    /**
     * When no device is connected the key is not sent; the device search popup opens instead.
     */
    public void sendKey(int key) {
        if (!AppSession.isConnected()) {
            showSearchPopup();
        } else {
            TcpManager.getInstance().sendKey(key);
        }
    }

    @Override
    public void onError(int urlKey, HttpException response, int resultCode) {
    }

    @Override
    public void onResponse(int requestId, String response) {
        // Only the volume request, matched by the hashCode of its path, is handled, and a null
        // response is skipped.
        if (requestId == UrlConfig.GET_VOLUME.hashCode() && response != null) {
            TvVolume volume = JsonUtils.fromJson(response, TvVolume.class);
            sbVolume.setMax(volume.getMaxVolume());
            sbVolume.setProgress(volume.getCurVolume());
        }
    }

    @Override
    public void onControlMessage(BaseCommand command) {
        // Control type 100 carries volume state; the seek bar is updated only after initView has
        // assigned it.
        if (command.getCtrlType() == 100) {
            VolumeStateCommand volumeStateCommand = (VolumeStateCommand) command;
            if (sbVolume != null) {
                sbVolume.setMax(volumeStateCommand.maxVolume);
                sbVolume.setProgress(volumeStateCommand.curVolume);
                initSwitchView();
            }
        }
    }

    @Override
    public void onEventType(final int eventType) {
        // Only event type 1 is handled; an empty box name falls back to the no_conn_dev string.
        switch (eventType) {
            case 1:
                String name = TextUtils.isEmpty(AppSession.currentDevice.getBoxName()) ? controlActivity.getString(R.string.no_conn_dev) : AppSession.currentDevice.getBoxName();
                tvConnName.setText(name);
                break;
        }
    }
}
