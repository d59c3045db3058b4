/*
 * Hosts the first-run guide: initView turns on hardware acceleration and places a
 * GuidePlayerFragment in the content frame, while initData fetches the brand list and keeps the
 * parsed device model. enterMain and enterSelectDevice are the two exits; both post a page record
 * for this device, then pass the tab data from the launching intent on to MainActivity or
 * SelectDevActivity, the latter also receiving the device model. Page-record responses come back
 * to this activity's own empty callbacks.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandian.component.fragment.GuideFragment;
import com.braderio.m9ikandian.component.fragment.GuidePlayerFragment;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.entity.GetDevicesModel;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements NetworkCallback {

    /**
     * Tab data received as a string extra and forwarded unchanged to whichever screen the guide
     * exits to.
     */
    private String tabInfos;
    /**
     * Image resources for the guide pages, filled in the instance initializer below; the pager
     * adapter takes its page count and last-page flag from this list.
     */
    private List<Integer> guideImageIds = new ArrayList<>();
    private List<ImageView> guideIndicators = new ArrayList<>();
    /**
     * Null until the brand-list request succeeds, so enterSelectDevice forwards null if it runs
     * first.
     */
    private GetDevicesModel deviceInfo;

    {
        guideImageIds.add(R.mipmap.guide_small_1);
        guideImageIds.add(R.mipmap.guide_small_2);
        guideImageIds.add(R.mipmap.guide_small_3);
    }

    /**
     * Records page id 100002 for this device, then opens MainActivity with the tab data in a
     * bundle.
     */
    public void enterMain() {
        // The URL's hashCode serves as the request id, the same value enterSelectDevice uses, so
        // both records are told apart only by page id.
        ApiRequest.postForm(M9iApp.getInstance().getHttpClient(), UrlConfig.insertRecordingPageUrl, new String[]{"deviceId", "pageId",
                "pageType", "pageName"}, new String[]{PhoneInfo.mDeviceId, "100002", "", ""},
                UrlConfig.insertRecordingPageUrl.hashCode(), this);

        Bundle bundle = new Bundle();
        bundle.putString("extra_tabinfos", tabInfos);
        ActivityNavigator.launch(GuideActivity.this, MainActivity.class, bundle, true);
    }

    /**
     * Same record post with page id 100001, then starts SelectDevActivity with the tab data and
     * device model; this activity is not finished here.
     */
    public void enterSelectDevice() {
        ApiRequest.postForm(M9iApp.getInstance().getHttpClient(), UrlConfig.insertRecordingPageUrl, new String[]{"deviceId", "pageId",
                "pageType", "pageName"}, new String[]{PhoneInfo.mDeviceId, "100001", "", ""},
                UrlConfig.insertRecordingPageUrl.hashCode(), this);

        Intent intent = new Intent(GuideActivity.this, SelectDevActivity.class);
        intent.putExtra("extra_tabinfos", tabInfos);
        intent.putExtra("extra_device_info", deviceInfo);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void handleIntent(Intent intent) {
        tabInfos = intent.getStringExtra("extra_tabinfos");
    }

    /**
     * API 16 added setImageAlpha; older releases fall back to setAlpha(int), both taking 0 to 255.
     */
    private void applyImageAlpha(ImageView iv, int alpha) {
        if (Build.VERSION.SDK_INT >= 16) {
            iv.setImageAlpha(alpha);
        } else {
            iv.setAlpha(alpha);
        }
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        getSupportFragmentManager().beginTransaction().replace(R.id.fr_content_guide_fr,new GuidePlayerFragment()).commit();
    }

    @Override
    protected void initData() {
           // Request id 1; the body is parsed only when non-null, and errors are ignored, leaving
           // deviceInfo null.
           ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.brandListUrl,1, new NetworkCallback() {
               @Override
               public void onResponse(int requestId, String body) {
                   if (body != null) {
                       deviceInfo = JsonUtils.fromJson(body, GetDevicesModel.class);
                   }
               }

               @Override
               public void onError(int requestId, HttpException error, int statusCode) {

               }
           });
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onClick(View v, int id) {

    }

    @Override
    public void onResponse(final int requestId, String body) {

    }

    @Override
    public void onError(int requestId, HttpException error, int statusCode) {
    }

    /**
     * One GuideFragment per image; getItem flags only the page at the last index, so with three
     * images only position 2 gets true.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(guideImageIds.get(position), position == guideImageIds.size() - 1);
        }

        @Override
        public int getCount() {
            return guideImageIds.size();
        }
    }
}
