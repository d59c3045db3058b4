/*
 * Builds a playlist command from server JSON and sends it. parsePlayList decodes the content into
 * PlayListServer, picks the control code and stores the entries. It then copies details of the
 * first entry into the static AppState fields, sends this message through CommandBus and
 * dispatches it to ListenerRegistry. toJson later writes the entries, action, package name and
 * userPlayCtrl into the packet, while parse does not read its input and returns false.
 */
package com.braderio.m9ikandian.common.protocol.message;

import com.braderio.m9ikandian.common.ListenerRegistry;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.entity.PlayListServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListMessage extends BaseCommand {

    public static final int ACTION_STOP = 0;
    public static final int ACTION_PLAY = 1;

    /**
     * Stays 0, the same as ACTION_STOP, until setAction is called; parsePlayList never changes it.
     */
    private int action;

    public int userPlayCtrl;
    /**
     * Has the value 1, the same as ACTION_PLAY.
     */
    public static final int ACTION_NEXT = 1;

    private String playPackageName;
    private List<PlayListServer.PlayListEntity> playList = new ArrayList<>();

    public PlayListMessage(){
        super(1);
    }

    public String getPlayPackageName() {
        return playPackageName;
    }

    public void setPlayPackageName(String playPackageName) {
        this.playPackageName = playPackageName;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Returns null for an empty list instead of throwing.
     */
    public PlayListServer.PlayListEntity getFirstEntry(){
        return playList.size() > 0 ? playList.get(0) : null;
    }
    @Override
    public String toJson(JSONObject packet) {

        JSONArray array = new JSONArray();
        // One try covers every put, so an exception partway through stops the remaining entries
        // and the top-level keys from being added.
        try {
            for (PlayListServer.PlayListEntity entity : playList) {
                JSONObject obj = new JSONObject();
                // Each entry gets fifteen keys, and org.json leaves out any string field that is
                // null.
                obj.put("appId", entity.appId);
                obj.put("packageName", entity.packageName);
                obj.put("appName", entity.appName);
                obj.put("versionCode", entity.versionCode);
                obj.put("versionName", entity.versionName);
                obj.put("downloadUrl", entity.downloadUrl);
                obj.put("videoId", entity.videoId);
                obj.put("playType", entity.playType);
                obj.put("videoType", entity.videoType);
                obj.put("videoNum", entity.videoNum);
                obj.put("playName", entity.playName);
                obj.put("url", entity.url);
                obj.put("id", entity.id);
                obj.put("lastIndex", entity.lastIndex);
                obj.put("playData", entity.playData);
                array.put(obj);
            }

            packet.put("playList", array);
            packet.put("action", action);
            packet.put("playPackageName", playPackageName);
            packet.put("userPlayCtrl", userPlayCtrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return false;
    }

    public List<PlayListServer.PlayListEntity> getPlayList() {
        return playList;
    }

    public void setPlayList(List<PlayListServer.PlayListEntity> playList) {
        this.playList = playList;
    }



    public void parsePlayList(String content){
        // This local playList shadows the field; the field is only updated through setPlayList
        // below.
        PlayListServer playList = JsonUtils.fromJson(content, PlayListServer.class);
        // For example, ctrlType "com_play" gives 1, and any other value, including null, keeps 38.
        int type = 38;
        if ("com_play".equals(playList.ctrlType)){
            type = 1;
        }
        // The control code is set before the empty check, so it changes even when the method
        // returns early.
        setCtrlType(type);

        // A null or empty list shows a toast and returns without touching the stored list or
        // AppState and without sending anything.
        if (playList.list == null || (playList.list.isEmpty())){
            ToastUtil.show(M9iApp.getAppContext(), "播放数据已过期");
            return;
        }
        setPlayList(playList.list);
		
		PlayListServer.PlayListEntity entity = playList.list.get(0);
        AppState.playName = entity.playName;
        AppState.url = entity.url;
        // A null series gives false, because equals is called on the literal.
        AppState.isSingleSeries = "one".equals(entity.series);
        // playType 1 sets playMode to 3 and makes this app's own package name the play package;
        // playType 3 sets playMode to 0; any other value leaves playMode and playPackageName as
        // they were.
        if (entity.playType == 1){
            AppState.playMode = 3;
            setPlayPackageName(AppUtils.getPackageInfo(M9iApp.getAppContext()).packageName);
        } else if (entity.playType == 3){
            AppState.playMode = 0;
        }

        // 发送播放列表并通知监听者
        CommandBus.getInstance().send(this);
        // Dispatch runs after send on the same object, and AppState already holds the first
        // entry's values by the time either call runs.
        ListenerRegistry.getInstance().dispatch(this);
    }
}
