/*
 * Hosts one of three casting fragments (picture, video or music) chosen by an int extra, and
 * titles the screen to match. handleIntent stores the type, initData picks the fragment and title
 * and places the fragment in the content container, and createTitleView reads the stored title.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandian.component.fragment.UpnpMusicFragment;
import com.braderio.m9ikandian.component.fragment.UpnpPictureFragment;
import com.braderio.m9ikandian.component.fragment.UpnpVideoFragment;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandianyk.R;

/**
 * 图片、视频、音乐投屏
 */
public class UPNPTypeActivity extends BaseActivity {

    public static final int TYPE_PICTURE = 0;

    public static final int TYPE_VIDEO = 1;

    public static final int TYPE_MUSIC = 2;

    /**
     * Holds one of the TYPE_ constants read in handleIntent. Any other value is treated as music
     * by initData.
     */
    private int upnpType;

    public static final String EXTRA_UPNP_TYPE = "extra_upnp_type";

    private final String LOG_TAG = "UpnpTypeActivity";

    /**
     * Null until initData picks it.
     */
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upnp_type;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra defaults to TYPE_PICTURE.
        upnpType = intent.getIntExtra(EXTRA_UPNP_TYPE, TYPE_PICTURE);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Fragment fragment;
        if (upnpType == TYPE_PICTURE) {
            fragment = new UpnpPictureFragment();
            // The title is set here, and createTitleView reads it; the base builds the title bar
            // after initData.
            title = "图片投屏";
        } else if (upnpType == TYPE_VIDEO) {
            fragment = new UpnpVideoFragment();
            title = "视频投屏";
        } else {
            fragment = new UpnpMusicFragment();
            title = "音乐投屏";
        }

        // replace leaves only this fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_upnp_type, fragment).commit();
    }

    @Override
    protected View createTitleView() {
        return new TitleBar.TitleBarBuilder(this)
                .setTitle(title)
                .build();

    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onClick(View v, int id) {

    }

}
