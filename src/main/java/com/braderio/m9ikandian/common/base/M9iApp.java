/*
 * Sets up process-wide state when the application starts. It stores the app context (also copied
 * into AppState), records the screen width, and follows activity lifecycles to know the foreground
 * screen. It then registers the TV message handler on the command channel and the box-state
 * handler. Other code reaches the single instance through the static getters, which return null
 * before onCreate has run.
 */
package com.braderio.m9ikandian.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.dispatch.BoxStateListener;
import com.braderio.m9ikandian.common.dispatch.SuperRecvListener;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.litesuits.http.LiteHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: app context, the one HTTP client, the foreground activity and a background
 * executor. On start it registers the TV message handler and the box-state handler.
 */
public class M9iApp extends Application {
    public static Context mContext;
    /** Install channel type and number (set by PhoneInfo.init). */
    public static String installResourceType;
    public static int channelId;
    /** Third-party page statistics on/off. */
    public static boolean statEnabled;
    /** Remote-control page: 1 = shown, 2 = paused. */
    public static int ctrlPageState;
    public static int launchState;

    private static M9iApp instance;
    private LiteHttp httpClient;
    /**
     * The last resumed FragmentActivity; pausing does not clear it, only destruction of that same
     * activity does.
     */
    private FragmentActivity topActivity;
    /**
     * A cached pool starts threads on demand and reuses idle ones, so execute runs each task at
     * once on a new or idle thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        AppState.mContext = mContext;
        AppState.screenWidth = getResources().getDisplayMetrics().widthPixels;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) {
                // Other activity types leave the previous top in place.
                if (activity instanceof FragmentActivity) topActivity = (FragmentActivity) activity;
            }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });
        // Registered once, here, before any screen exists.
        CommandBus.getInstance().register(new SuperRecvListener());
        ActivityRegistry.getInstance().register(new BoxStateListener());
    }

    public static M9iApp getInstance() {
        return instance;
    }

    public static M9iApp getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static Context getContext() {
        return mContext;
    }

    /** The LiteHttp client all requests go through, created on first use. */
    public synchronized LiteHttp getHttpClient() {
        // Synchronized, so threads calling together still get one shared client.
        if (httpClient == null) {
            httpClient = new LiteHttp();
        }
        return httpClient;
    }

    /**
     * Alias of getHttpClient, as is getRequestQueue.
     */
    public LiteHttp getLiteHttp() {
        return getHttpClient();
    }

    public LiteHttp getRequestQueue() {
        return getHttpClient();
    }

    public FragmentActivity getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(FragmentActivity activity) {
        topActivity = activity;
    }

    /**
     * Needs onCreate to have run, as instance is read without a null check.
     */
    public static void addActivity(FragmentActivity activity) {
        instance.topActivity = activity;
    }

    public static void removeActivity(Activity activity) {
        // Compares identity, so destroying any other activity keeps the current top.
        if (instance.topActivity == activity) instance.topActivity = null;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
