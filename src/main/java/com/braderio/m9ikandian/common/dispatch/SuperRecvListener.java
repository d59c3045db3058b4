/*
 * Dispatches control messages from the TV box by control type, casting each to its response class
 * and writing shared static state in AppState, AppSession, PhoneInfo and CoolStartPoint. Depending
 * on the type it shows toasts, opens the control screen, starts or stops the reverse-screen
 * client, drives download progress through ListenerRegistry and a reused tip dialog, and reports
 * play, install and run events over HTTP. The type 100 state reply acts as the handshake: it
 * records the TV version, port and capabilities, flushes commands queued on CommandBus and may
 * load the last play list. The class is also its own NetworkCallback for the add-play request,
 * matched by request id.
 */
package com.braderio.m9ikandian.common.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.common.DeviceReporter;
import com.braderio.m9ikandian.common.ListenerRegistry;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.event.RefreshNotifier;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.message.AppRunReturnMessage;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.control.message.ControlMessage;
import com.braderio.m9ikandian.common.protocol.message.ControlNetMessage;
import com.braderio.m9ikandian.common.control.command.VolumeStateCommand;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.common.protocol.message.command.ReScreenActionMessage;
import com.braderio.m9ikandian.common.response.AppInfoResp;
import com.braderio.m9ikandian.common.response.AppStatusResp;
import com.braderio.m9ikandian.common.response.IsPlayingResp;
import com.braderio.m9ikandian.common.response.PackageEvent;
import com.braderio.m9ikandian.common.response.PlayResultResp;
import com.braderio.m9ikandian.common.response.ScreenSizeResp;
import com.braderio.m9ikandian.common.response.VolumeResp;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.session.NetworkMonitor;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.component.activity.NewControlActivity;
import com.braderio.m9ikandian.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.component.activity.universal.LockScreenActivity;
import com.braderio.m9ikandian.component.dialog.DownloadStateDialog;
import com.braderio.m9ikandian.component.dialog.DownloadTipDialog;
import com.braderio.m9ikandian.component.receiver.PlayStateReceiver;
import com.braderio.m9ikandian.entity.CoolStartPoint;
import com.braderio.m9ikandian.entity.LastPlayLiveParam;
import com.braderio.m9ikandian.entity.MyAppInfo;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.entity.PlayListServer;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.reversescreen.config.ReScreenClient;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

public class SuperRecvListener implements ControlEventListener, NetworkCallback {
    private final String TAG = "SuperRecvListener";

    private Handler mHandler = new Handler();


    @Override
    public void onControlMessage(BaseCommand message) {
        // A null message is dropped before logging, since toString and getCtrlType would otherwise
        // be called on it.
        if (message == null) return;

        Log.i(TAG, message.toString());
        // Each case casts the message to the class its type is expected to carry, so a type
        // arriving with a different class throws ClassCastException; unlisted types are ignored.
        switch (message.getCtrlType()) {
            case 401:
                VolumeResp volumeResp = (VolumeResp) message;
                if (volumeResp.isVolumeLow()) {
                    ToastUtil.show(M9iApp.mContext, "开大音量才能听到电视声音哦");
                }
                break;
            case 13:
                final PlayResultResp playResultResp = (PlayResultResp) message;
                PlayStateReceiver.playResponded = true;
                // The "ready to play" toast is skipped for app ids that MyAppInfo.isLowPlayer
                // reports, while the mute toast below is independent of it.
                if (!MyAppInfo.isLowPlayer(playResultResp.getAppId())) {
                    ToastUtil.show(M9iApp.getInstance(), "准备播放，请观看电视");
                }
                if (playResultResp.isMute()) {
                    ToastUtil.show(M9iApp.getInstance(), "开大音量才能听到电视声音哦");
                }

                String vType;
                // The play is counted as non-live only when the video type is a real value: for
                // example "movie" gives vType "0" and isLive false, while null, "" or the literal
                // text "null" give vType "1" and isLive true.
                if (!TextUtils.isEmpty(playResultResp.getVideoType()) && !"null".equals(playResultResp.getVideoType())) {
                    vType = "0";
                    AppState.isLive = false;
                } else {
                    vType = "1";
                    AppState.isLive = true;
                }

                // A missing token is sent as an empty string rather than leaving the parameter
                // out.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppState.mContext);

                // The request id is addPlayUrl.hashCode(), which onResponse compares against to
                // recognise this reply; this listener receives the callback.
                ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.addPlayUrl,
                        new String[]{"deviceId", "userToken", "id", "vType"},
                        new String[]{PhoneInfo.mDeviceId, sharedPreferences.getString("token", ""), playResultResp.getId(), vType},
                        UrlConfig.addPlayUrl.hashCode(), this);

                // Any exception from the run report is printed and swallowed, so hasPlayed is
                // still set below.
                try {
                    // Each installAppUrl report in this class first assigns CoolStartPoint's
                    // static package and app name, then passes an event word ("run", "uninstall",
                    // "installed", "downloaded") to getParams.
                    CoolStartPoint.packName = playResultResp.getPackageName();
                    CoolStartPoint.appName = playResultResp.getAppName();
                    ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.installAppUrl, CoolStartPoint.getKeys(), CoolStartPoint.getParams("run"),
                            UrlConfig.pageId11, CoolStartPoint.httpResponseListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppState.hasPlayed = true;
                break;
            case 42:
                ControlMessage controlMessage = (ControlMessage) message;
                // Type 42 only copies the box's control type onto the current device.
                AppSession.currentDevice.setCtrlType(controlMessage.getControlType());
                break;
            case 46:
                Activity activity = M9iApp.getInstance().getTopActivity();
                // The control screen is opened from the top activity with the reverse-screen
                // animation unless it is already on top, so repeated type 46 messages do not stack
                // copies.
                if (!(activity instanceof NewControlActivity)) {
                    activity.startActivity(new Intent(activity, NewControlActivity.class));
                    activity.overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                }
                break;
            case 53:
                ScreenSizeResp screenSizeResp = (ScreenSizeResp) message;
                // Both flags are stored even when not connected; an unsupported reverse screen
                // leaves the client untouched, an idle one starts it with the reported sizes
                // unless already running, and a busy one stops its socket.
                AppState.reScreenSupported = screenSizeResp.isCanRecord();
                AppState.reScreenIdle = screenSizeResp.isIdle();
                if (AppState.connected) {
                    if (AppState.reScreenSupported) {
                        if (AppState.reScreenIdle) {
                            if (!ReScreenClient.getInstance().isRunning()) {
                                ReScreenClient.getInstance().startRemote(AppSession.currentDevice.getIp(), screenSizeResp.getWidth(), screenSizeResp.getHeight(), screenSizeResp.getScreenWidth(), screenSizeResp.getScreenHeight());
                            }

                        } else {
                            ReScreenClient.getInstance().stopSocket();
                        }
                    }
                } else {
                    ToastUtil.show(M9iApp.mContext, "请先连接电视!");
                }
                break;
            case 55:
                ReScreenActionMessage reScreenActionMessage = (ReScreenActionMessage) message;
                if (reScreenActionMessage != null) {
                    Log.i("xxx", "action=" + reScreenActionMessage.action);
                    ReScreenClient.getInstance().showInputView(reScreenActionMessage.action);
                }
                break;
            case 16:
                IsPlayingResp isPlayingResp = (IsPlayingResp) message;
                // playerType comes from the app id: "4" gives 1, any other non-empty id such as
                // "7" gives 2, and a null or empty id gives -1.
                AppState.isPlaying = isPlayingResp.isPlaying();
                String appId = isPlayingResp.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    if (appId.equals("4")) {
                        AppState.playerType = 1;
                    } else {
                        AppState.playerType = 2;
                    }
                } else {
                    AppState.playerType = -1;
                }

                break;
            case 27:
                PackageEvent packageEvent = (PackageEvent) message;
                // A package event from the box is reported as an uninstall for that package.
                CoolStartPoint.packName = packageEvent.getPackageName();
                CoolStartPoint.appName = packageEvent.getAppName();
                ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.installAppUrl, CoolStartPoint.getKeys(), CoolStartPoint.getParams("uninstall"),
                        UrlConfig.pageId11, CoolStartPoint.httpResponseListener);
                break;
            case 15:
                AppInfoResp appInfoResp = (AppInfoResp) message;
                // Status 4 shows the download state tip only when the package matches the one
                // ListenerRegistry is currently tracking.
                int status = appInfoResp.status;
                if (status == 1) {//进度条
                    ListenerRegistry.getInstance().updateProgress(appInfoResp.progress, appInfoResp.packageName);

                } else if (status == 0) {//准备下载
                    ToastUtil.show(M9iApp.getInstance(), String.format(M9iApp.getInstance().getString(R.string.start_download), appInfoResp.appName));
                    final FragmentActivity top = M9iApp.getInstance().getTopActivity();
                    // On TVs below SUPPORT_VERSION only the tip dialog is shown, and only for
                    // type 1 on a detail page. Progress tracking is skipped.
                    if (AppState.tvVersion < BaseCommand.SUPPORT_VERSION) {
                        if (appInfoResp.type == 1 && (top instanceof MovieDetailActivity || top instanceof PlayLiveDetailActivity)) {
                            // A single tip dialog is reused across messages, and case 11 also
                            // dismisses it. One still on screen is not shown again.
                            if (tipDialog == null) {
                                tipDialog = new DownloadTipDialog();
                            }
                            if (!tipDialog.isAdded()) {
                                tipDialog.show(top.getSupportFragmentManager(), "");
                            }
                        }
                        return;
                    }
                    // Progress starts only when the announced package equals the registry's
                    // current item; for example a start for package B while A is tracked, or a
                    // null name, shows nothing.
                    ListenerRegistry.DownloadItem current = ListenerRegistry.getInstance().getCurrentItem();
                    if (current != null && appInfoResp.packageName != null && appInfoResp.packageName.equals(current.getPackageName())) {
                        ListenerRegistry.getInstance().onDownloadStart(appInfoResp.packageName);
                        ListenerRegistry.getInstance().showProgress(top, 0, appInfoResp.packageName);
                    }
                } else if (status == 3) {//下载成功
                    // Completion is shown on whatever activity is on top when the message arrives.
                    ListenerRegistry.getInstance().showComplete(M9iApp.getInstance().getTopActivity(), appInfoResp.packageName, 0);
                } else if (status == 2) {//下载失败
                    // Failure is forwarded only on TVs at or above SUPPORT_VERSION, matching the
                    // start path above, where older TVs never register a download with the
                    // registry.
                    if (AppState.tvVersion >= BaseCommand.SUPPORT_VERSION) {
                        ListenerRegistry.getInstance().onDownloadFailed(appInfoResp.packageName);
                    }
                } else if (status == 4) {
                    if (appInfoResp.packageName.equals(ListenerRegistry.getInstance().getCurrentPackageName())) {
                        DownloadStateDialog.newInstance(0).showTip();
                    }

                }
                break;
            case 11://应用下载安装状态
                AppStatusResp appStatusResp = (AppStatusResp) message;
                // A successful install triggers two reports in order, "installed" then "run"; the
                // install toast appears only for type 1.
                if (appStatusResp.status == 1) {// 1 安装成功
                    if (appStatusResp.type == 1) {
                        ToastUtil.show(M9iApp.getInstance(), "初始化完成，精彩节目马上播放");
                    }
                    CoolStartPoint.packName = appStatusResp.packageName;
                    CoolStartPoint.appName = appStatusResp.appName;
                    ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.installAppUrl, CoolStartPoint.getKeys(), CoolStartPoint.getParams("installed"),
                            UrlConfig.pageId11, CoolStartPoint.httpResponseListener);
                    CoolStartPoint.packName = appStatusResp.packageName;
                    CoolStartPoint.appName = appStatusResp.appName;
                    ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.installAppUrl, CoolStartPoint.getKeys(), CoolStartPoint.getParams("run"),
                            UrlConfig.pageId11, CoolStartPoint.httpResponseListener);
                } else if (appStatusResp.status == 0) {
                    // The downloaded report and automatic jump are skipped when the box id is 100
                    // or the message type is 32.
                    if (AppSession.currentDevice.getBoxId() != 100 && appStatusResp.type != 32) {
                        CoolStartPoint.packName = appStatusResp.packageName;
                        CoolStartPoint.appName = appStatusResp.appName;
                        try {
                            ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.installAppUrl, CoolStartPoint.getKeys(), CoolStartPoint.getParams("downloaded"), UrlConfig.pageId11,
                                    CoolStartPoint.httpResponseListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This return leaves onControlMessage entirely, so when the control screen
                        // is already on top the auto-jump toast and the dialog dismissals are
                        // skipped.
                        if (M9iApp.getInstance().getTopActivity() instanceof NewControlActivity) return;
                        if (AppUtils.isAutoJump()) {
                            // Jumping to the control screen also closes the registry's dialog and
                            // the shared tip dialog, when one was created in case 15.
                            M9iApp.getInstance().getTopActivity().startActivity(new Intent(M9iApp.getInstance(), NewControlActivity.class));
                            M9iApp.getInstance().getTopActivity().overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                            ToastUtil.show(M9iApp.getInstance(), "请用手机遥控电视");
                            ListenerRegistry.getInstance().dismissDialog();
                            if (tipDialog != null)
                                tipDialog.dismiss();
                        }
                    }
                }
                break;
            case 50:
                ControlNetMessage controlNetMessage = (ControlNetMessage) message;
                // Type 50 only forwards the network state to NetworkMonitor.
                NetworkMonitor.getInstance().onControlNet(controlNetMessage.getNetState());
                break;
            case 26:
                AppRunReturnMessage appRunReturnMsg = (AppRunReturnMessage) message;
                // Only a result code of 1 is handled; any other code leaves state and screens
                // unchanged.
                if (appRunReturnMsg.resultCode == 1) {
                    if (!TextUtils.isEmpty(appRunReturnMsg.appName)) {
                        ToastUtil.show(M9iApp.getInstance(), String.format(M9iApp.getInstance().getString(R.string.start_up_tv_app), appRunReturnMsg.appName));
                    }
                    //控制页面不跳转
                    if (!AppState.pageType.equals("gametype")
                            && !(M9iApp.getInstance().getTopActivity() instanceof NewControlActivity)
                            && !(M9iApp.getInstance().getTopActivity() instanceof LockScreenActivity)
                            && !LockScreenActivity.isLocked
                            && AppUtils.isAutoJump()) {
                        // The jump happens only outside the "gametype" page, off the control and
                        // lock screens, while not locked and with auto jump enabled.
                        M9iApp.getInstance().getTopActivity().startActivity(new Intent(M9iApp.getInstance().getTopActivity(), NewControlActivity.class));
                        M9iApp.getInstance().getTopActivity().overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                    }
                    CoolStartPoint.packName = appRunReturnMsg.packageName;
                    CoolStartPoint.appName = appRunReturnMsg.appName;

                    ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.installAppUrl, CoolStartPoint.getKeys(), CoolStartPoint.getParams("run"),
                            UrlConfig.pageId11, CoolStartPoint.httpResponseListener);

                }
                break;
            case 100:
                VolumeStateCommand stateAndVolMessage = (VolumeStateCommand) message;
                // The state reply fills AppState before anything else reads it; setting
                // stateReceived here stops BoxStateListener from requesting state again.
                AppState.isPlaying = stateAndVolMessage.playing;
                PhoneInfo.mTvDeviceId = stateAndVolMessage.tvDeviceId;
                AppSession.currentDevice.setCtrlType(stateAndVolMessage.ctrlType);
                AppState.stateReceived = true;
                AppState.tvVersion = stateAndVolMessage.version;
                AppState.channelType = stateAndVolMessage.channelType;
                AppState.channelNumber = stateAndVolMessage.channelNumber;
                AppState.reScreenSupported = stateAndVolMessage.reScreenSupported;
                // Queued commands are flushed only after this reply's version, channel and
                // capability fields have been stored.
                CommandBus.getInstance().sendPending();
                // The TV device report is sent only when the box asks for it, while the
                // phone-to-TV bind report is sent on every state reply.
                if (stateAndVolMessage.needReport) {
                    new DeviceReporter().reportTvDevice(stateAndVolMessage.tvDeviceId, 1);
                }
                new DeviceReporter().reportBind(PhoneInfo.getDeviceId(), stateAndVolMessage.tvDeviceId);
                UrlConfig.tvServerUrl = "http://" + AppSession.currentDevice.getIp() + ":" + stateAndVolMessage.port; //遥控器手机接口
                AppConfig.tvPort = stateAndVolMessage.port;

                // The last play list is fetched only when the box reports this exact package name.
                if ("com.braderio.t9ikandianyk".equals(stateAndVolMessage.packageName)) {
                    loadPlayList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the last play list only when the phone has network and CommandBus has no current
     * play, and stores the first entry's name in AppState.playName.
     */
    private void loadPlayList() {
        if (AppUtils.isNetworkConnected(M9iApp.getInstance()) && CommandBus.getInstance().getCurrentPlay() == null) {
            String playName = GuideStateUtils.getLastPlayName(M9iApp.getInstance());
            // An empty stored play name is sent as the literal text "null"; the box id is sent as
            // a string and the request id is 2.
            ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.lastPlayUrl,
                    new LastPlayLiveParam("".equals(playName) ? "null" : playName, "" + AppSession.currentDevice.getBoxId(), PhoneInfo.mDeviceId),
                    2, new NetworkCallback() {
                        @Override
                        public void onResponse(int requestId, String result) {
                            Log.d(TAG, "result: " + result);
                            PlayListMessage playListMessage = new PlayListMessage();
                            playListMessage.setAction(PlayListMessage.ACTION_PLAY);
                            playListMessage.parsePlayList(result);
                            // When the parsed list has no first entry, AppState.playName keeps its
                            // previous value; request errors are ignored.
                            PlayListServer.PlayListEntity firstEntry = playListMessage.getFirstEntry();
                            if (firstEntry != null) {
                                AppState.playName = firstEntry.playName;
                            }
                        }

                        @Override
                        public void onError(int requestId, HttpException error, int statusCode) {

                        }
                    });
        }
    }

    /**
     * One tip dialog is kept per listener: case 15 creates it lazily and shows it, and case 11
     * dismisses it when jumping to the control screen.
     */
    private DownloadTipDialog tipDialog;

    @Override
    public void onResponse(int requestId, String result) {
        // Only the add-play reply triggers a refresh notification with 1; replies with other ids
        // are ignored.
        if (requestId == UrlConfig.addPlayUrl.hashCode()) {
            RefreshNotifier.getInstance().notifyRefresh(1);
        }
    }

    @Override
    public void onError(int requestId, HttpException error, int statusCode) {
        if (requestId == UrlConfig.addPlayUrl.hashCode()) {
        }
    }
}
