package com.braderio.m9ikandian.utils;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.component.View.listener.PopupListener;

/**
 * The live page's playback: the screen that shows it (asked to close when it is taken away) and
 * stopping it, which clears the live play state the screen set.
 */
public class PlayManager {

    private static PlayManager instance;
    private PopupListener callback;

    public static synchronized PlayManager getInstance() {
        if (instance == null) {
            instance = new PlayManager();
        }
        return instance;
    }

    public void setCallback(PopupListener callback) {
        this.callback = callback;
    }

    public void stopPlay() {
        AppState.isLive = false;
        AppState.playUrl = "";
        callback = null;
    }
}
