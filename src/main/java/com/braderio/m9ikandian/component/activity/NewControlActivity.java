/*
 * Full-screen remote-control screen built as a two-page pager: a blank page and the
 * MainCtrlFragment control page. handleIntent reads the launch extras and the stored screen mode.
 * initView uses those values to order the pages and open on the control page. initData applies
 * immersive mode, registers a connectivity receiver and records the activity in M9iApp. Swiping
 * fully onto the blank page closes the activity, and while the screen is open the hardware volume
 * keys go to the control fragment. onDestroy undoes the registrations and, when the activity was
 * launched with EXTRA_FROM, returns to MainActivity.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.braderio.m9ikandian.common.base.ActivityConfigurator;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.event.PlaybackEventManager;
import com.braderio.m9ikandian.common.manager.SpeechRecognizer;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandian.component.fragment.MainCtrlFragment;
import com.braderio.m9ikandian.component.fragment.ScreenBlankFragment;
import com.braderio.m9ikandian.uikit.ScreenViewPager;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;

public class NewControlActivity extends BaseActivity {
    public static final String EXTRA_FROM = "extar_from";
    public static final String EXTRA_INIT = "extra_init";
    public static final String EXTRA_TOAST = "extar_toast";

    public static final int PAGE_BLANK = 0;
    public static final int PAGE_CTRL = 1;

    private ScreenBlankFragment screenBlankFragment;
    private MainCtrlFragment mainCtrlFragment;

    private ScreenViewPager screenViewPager;

    private List<Fragment> fragments = new ArrayList<>();

    private int startPage;
    private int screenMode;


    private NetworkChangeReceiver networkReceiver;

    private boolean fromOther;
    private boolean initFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_control;
    }

    @Override
    protected void handleIntent(Intent intent) {
        fromOther = intent.getBooleanExtra(EXTRA_FROM, false);

        initFlag = intent.getBooleanExtra(EXTRA_INIT, false);

        String extraToast = intent.getStringExtra(EXTRA_TOAST);

        if (!TextUtils.isEmpty(extraToast)){
            // A non-empty EXTRA_TOAST string is shown once, as soon as the intent is handled.
            ToastUtil.show(this, extraToast);
        }
        screenMode = GuideStateUtils.getScreenMode(this);
        // Starts on the control page in either layout. Mode 0 puts that page at index 1
        // (PAGE_CTRL), and any other mode puts it at index 0 (PAGE_BLANK), matching the list order
        // built in initView.
        startPage = screenMode == 0 ? PAGE_CTRL : PAGE_BLANK;
    }


    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        M9iApp.ctrlPageState = 1;

        screenBlankFragment = new ScreenBlankFragment();
        // initFlag comes from handleIntent, so the intent must be handled before the pages are
        // built.
        mainCtrlFragment = MainCtrlFragment.newInstance(initFlag);
        // Mode 0 places the blank page before the controls and other modes place it after, so the
        // direction of the closing swipe follows the stored mode.
        if (screenMode == 0){
            fragments.add(screenBlankFragment);
            fragments.add(mainCtrlFragment);
        }else{
            fragments.add(mainCtrlFragment);
            fragments.add(screenBlankFragment);
        }

        screenViewPager = findView(R.id.vp_ctrl_ac);
        screenViewPager.setAdapter(new ControlPagerAdapter(getSupportFragmentManager()));
        // The page listener is added only after the start page is set, so this initial jump cannot
        // trigger the close check in onPageScrolled.
        screenViewPager.setCurrentItem(startPage, false);
        screenViewPager.addOnPageChangeListener(new PageChangeListener());



    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void initData() {
        initSettings();
        setPageName("NewControlActivity");
        registerNetworkReceiver();
        M9iApp.addActivity(this);
        GuideStateUtils.setRemoteState(this, "0");
    }

    private void initSettings(){
        ActivityConfigurator configurator = new ActivityConfigurator(this);
        configurator.setMode(ActivityConfigurator.DEFAULT_IMMERSIVE);
        configurator.apply(this);
    }

    @Override
    protected void refresh() {

    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied inside finish itself, so every way out uses it, including
        // the swipe onto the blank page.
        overridePendingTransition(R.anim.push_static_out, R.anim.push_control_out);
    }


    @Override
    protected void onClick(View view, int viewId) {

    }



    @Override
    public void onDestroy() {
        M9iApp.removeActivity(this);
        // Closing goes back to MainActivity only when the activity was opened with EXTRA_FROM
        // true.
        if (fromOther){
            startActivity(new Intent(this, MainActivity.class));
        }
        unregisterNetworkReceiver();
        SpeechRecognizer.getInstance(this).release();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        M9iApp.ctrlPageState = 2;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed after being forwarded, so the device's own volume handling does
        // not see them; other keys go to super. While mainCtrlFragment is null, every key is
        // reported as handled without reaching super.
        boolean handled = true;
        if (mainCtrlFragment != null){
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Key code 7 is sent for volume up and 8 for volume down, and the fragment's
                    // volume bar is moved to match.
                    mainCtrlFragment.sendKey(7);
                    mainCtrlFragment.changeVolumeProgress(MainCtrlFragment.VOLUME_UP);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    mainCtrlFragment.sendKey(8);
                    mainCtrlFragment.changeVolumeProgress(MainCtrlFragment.VOLUME_DOWN);
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return handled;
    }

    public void refreshControl(){
        if (mainCtrlFragment != null){
            mainCtrlFragment.showSearchPopup();
        }
    }

    public void setSlideTouched(boolean enabled){
        // Disabling slide locks the pager, which also blocks the swipe that closes the screen.
        screenViewPager.setLocked(!enabled);
    }

    private class ControlPagerAdapter extends FragmentPagerAdapter {


        public ControlPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count follows the list, which initView fills with exactly two pages.
            return fragments.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener{


        /**
         * Closes the screen once the pager rests exactly on the blank page, meaning the offset is
         * 0 and the position equals screenMode. With mode 0 the blank page is index 0, and with
         * mode 1 it is index 1, so in those two modes the position matches. Any set guide flag is
         * cleared before finishing.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //已完全滑到空白页时关闭
            if (positionOffsetPixels == 0 && position == screenMode){
                if (GuideStateUtils.isGuideFlagSet(NewControlActivity.this)){
                    GuideStateUtils.setGuideFlag(NewControlActivity.this, false);
                }
                finish();
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Mobile is checked before Wi-Fi, so when both report connected the mobile value 4 is
            // sent. Wi-Fi alone sends NET_WIFI, and neither sends 5 to PlaybackEventManager.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    Log.i("speechStrat", "wan");


                    PlaybackEventManager.getInstance().onNetworkChanged(4);

                } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    Log.i("speechStrat", "wifi");

                    PlaybackEventManager.getInstance().onNetworkChanged(PlaybackEventManager.NET_WIFI);
                } else {
                    Log.i("speechStrat", "no_net");

                    PlaybackEventManager.getInstance().onNetworkChanged(5);
                }

            }
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null){
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that is caught here. On success the field is cleared, so a second
            // call does nothing.
            try {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter fliter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in initData and unregistered in onDestroy, so connectivity broadcasts arrive
        // for the lifetime of the activity.
        registerReceiver(networkReceiver, fliter);
    }
}
