/*
 * Shows the TV box's memory use and a list of app names, and links to the net-speed, trash-clean
 * and uninstall screens. initData registers this activity on CommandBus and then sends a
 * MemoryInfoMessage. Replies come back through onControlMessage as control types 22 and 30, and
 * the text, button and list changes are posted with runOnUiThread. The one-key button sends
 * NetSpeedStartRequest and disables itself. Only a type 22 or 30 reply that passes its checks
 * makes it clickable again. The bus registration made in initData is dropped in onDestroy.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.control.command.NetSpeedStartRequest;
import com.braderio.m9ikandian.common.protocol.message.MemoryInfoMessage;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.component.adapter.CleanCacheAdapter;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandian.utils.helper.AnimationFactory;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;

public class TvCleanCacheActivity extends BaseActivity implements ControlEventListener {
    /**
     * Tag for the debug log written when a type 30 reply arrives.
     */
    private static  String LOG_TAG = "TvCleanCacheActivity";

    private RelativeLayout oneKeyLayout;
    private ImageView bgAnimateView,rocketView,gasView,oneKeyView;
    private TextView percentText,speedButtonText;
    private RecyclerView cleanList;
    /**
     * Rebuilt from the comma-separated names in each usable type 30 reply; setupAdapter hands it
     * to a new CleanCacheAdapter.
     */
    private ArrayList<String> appNames;
    private CleanCacheAdapter cacheAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tv_clean;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initView() {
        findView(R.id.llt_tv_cache_speed).setOnClickListener(this);
        findView(R.id.llt_tv_cache_deep).setOnClickListener(this);
        findView(R.id.llt_tv_cache_trash_clean).setOnClickListener(this);
        oneKeyLayout = findView(R.id.rlt_one_key_speed);
        oneKeyLayout.setOnClickListener(this);
        percentText = findView(R.id.tv_cache_precent);
        bgAnimateView = findView(R.id.iv_tv_cache_bg_animate_bg);
        rocketView = findView(R.id.iv_tv_cache_rocket_animate);
        gasView = findView(R.id.iv_tv_cache_gas_animate);
        oneKeyView = findView(R.id.iv_tv_cache_onekey_animate);
        cleanList = findView(R.id.rlv_tv_cache_clean);
        speedButtonText = findView(R.id.tv_one_key_speed);

        // Vertical list in normal (not reversed) order.
        cleanList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        // Registration comes before the request so that a listener is in place when the memory
        // reply arrives.
        CommandBus.getInstance().register(this);
        requestCacheInfo();

    }

    @Override
    protected View createTitleView() {
        return new TitleBar.TitleBarBuilder(this).setTitle(getString(R.string.text_tv_clean_tv_speed)).setBackgroundColor(R.color.titlebar_bg).build();
    }

    @Override
    protected void onDestroy() {
        CommandBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void refresh() {

    }

    private void requestCacheInfo(){
        MemoryInfoMessage task = new MemoryInfoMessage();
        CommandBus.getInstance().send(task);
    }

    @Override
    protected void onClick(View v, int id) {
        // One Intent serves the three navigation cases; the one-key case and the default never use
        // it.
        Intent intent = new Intent();
        switch(id){
            case R.id.llt_tv_cache_speed:
                intent.setClass(TvCleanCacheActivity.this,TvNetSpeedActivity.class);
                startActivity(intent);
                break;
            case R.id.llt_tv_cache_trash_clean:
                intent.setClass(TvCleanCacheActivity.this,TvCleanTrashActivity.class);
                startActivity(intent);
                break;
            case R.id.llt_tv_cache_deep:
                intent.setClass(TvCleanCacheActivity.this,UninstallActivity.class);
                startActivity(intent);
                break;
            // Sends the speed request, switches the label to the in-progress text and blocks
            // further taps. The reply handlers below are what make the layout clickable again.
            case R.id.rlt_one_key_speed:
                startSpeedTest();
                speedButtonText.setText(R.string.text_tv_clean_tv_speeding);
                oneKeyLayout.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the rocket, one-key, gas and background images visible. It fades the background over
     * 1000 and the gas over 500, and slides the one-key image sideways.
     */
    private void startCleanAnimation(){
        speedButtonText.setText(R.string.text_tv_clean_tv_speeding);
        gasView.setAlpha(0);
        bgAnimateView.setAlpha(0);
        rocketView.setVisibility(View.VISIBLE);
        oneKeyView.setVisibility(View.VISIBLE);
        gasView.setVisibility(View.VISIBLE);
        bgAnimateView.setVisibility(View.VISIBLE);
        AlphaAnimation aniBg = AnimationFactory.createAlphaAnimation(0,1,1000,0);
        bgAnimateView.setAnimation(aniBg);
        AlphaAnimation rocketGas = AnimationFactory.createAlphaAnimation(0,1,500,0);
        gasView.setAnimation(rocketGas);
        // The second argument moves the image from its current x to the screen width. For example,
        // a width of 1080 and an x of 200 give an offset of 880.
        TranslateAnimation oneKeyAni = AnimationFactory.createTranslateAnimation(
                0,
                AppState.screenWidth-oneKeyView.getX(),
                0,
                0,
                15,
                1000);
        oneKeyView.setAnimation(oneKeyAni);
        AnimationFactory.createTranslateAnimation(0,0,0,rocketView.getY(),0,300);
    }

    /**
     * Sends the speed request to the TV through CommandBus. The reply is not handled in this
     * class.
     */
    private void startSpeedTest(){
        NetSpeedStartRequest speedRequest = new NetSpeedStartRequest();
        CommandBus.getInstance().send(speedRequest);
    }

    @Override
    public void onControlMessage(BaseCommand command) {
        // Control types other than 22 and 30 are ignored.
        switch(command.getCtrlType()){
            case 22:
                MemoryInfoMessage memoryInfoMessage = (MemoryInfoMessage) command;
                // Both fields must be non-null even though this case reads only the percentage.
                // Otherwise the reply is dropped and the one-key button stays disabled.
                if(memoryInfoMessage.usedPercent != null && memoryInfoMessage.appNames != null){
                    // Copied into final locals so the Runnable posted to the UI thread can read
                    // them.
                    final String usedPercent = memoryInfoMessage.usedPercent;
                    final boolean showPercent = memoryInfoMessage.showPercent;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(showPercent){
                                // Shows the whole-number part, so "63.5" becomes "63".
                                percentText.setText(usedPercent.split("\\.")[0]);
                            }
                            // After a type 22 reply the button offers the speed-again text.
                            speedButtonText.setText(R.string.text_tv_cache_speed_again);
                            oneKeyLayout.setClickable(true);
                        }
                    });
                }
                break;
            case 30:
                MemoryInfoMessage memoryInfoMessage2 = (MemoryInfoMessage) command;
                if(memoryInfoMessage2.usedPercent != null && memoryInfoMessage2.appNames != null){
                    final String usedPercent = memoryInfoMessage2.usedPercent;
                    String appNames = memoryInfoMessage2.appNames;
                    Log.d(LOG_TAG,"mUsedPercent = "+usedPercent+"appNames = "+appNames.toString());
                    // An empty name string skips every UI update, so the percentage is not shown
                    // and the button stays disabled.
                    if(!TextUtils.isEmpty(appNames)){
                        // For example, "A,B" gives ["A", "B"]. String.split drops trailing empty
                        // entries but keeps inner ones, so "A,,B" gives three items.
                        String[] split = appNames.split(",");
                        // A fresh list each time, so the names from an earlier reply are replaced
                        // rather than added to.
                        this.appNames = new ArrayList<String>();
                        for(int i = 0;i<split.length;i++){
                            this.appNames.add(split[i]);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike type 22, the percentage is always shown here, the same way.
                                percentText.setText(usedPercent.split("\\.")[0]);
                                speedButtonText.setText(R.string.text_tv_cache_one_key_speed);
                                oneKeyLayout.setClickable(true);
                                // Runs on the UI thread after the list has been rebuilt, and swaps
                                // in a new adapter.
                                setupAdapter();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setupAdapter(){
        // A null or empty list leaves whatever adapter is already set on the RecyclerView.
        if(appNames != null && appNames.size() != 0){
            cacheAdapter = new CleanCacheAdapter(this,appNames);
            cleanList.setAdapter(cacheAdapter);
        }
    }
}
