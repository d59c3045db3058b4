/*
 * Plays a video bundled in the app's raw resources behind two choices. initView loads the video
 * and wires both click targets, onResume starts playback and onPause pauses it. One choice opens
 * device selection through the host GuideActivity and finishes it. The other opens the main
 * screen, saves the guide state as 1 and finishes.
 */
package com.braderio.m9ikandian.component.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.activity.GuideActivity;
import com.braderio.m9ikandian.component.base.BaseFragment;
import com.braderio.m9ikandianyk.R;

public class GuidePlayerFragment extends BaseFragment implements View.OnClickListener {
    private final String LOG_TAG = "GuidePlayerFragment";
    private VideoView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide_player;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView() {
        // An android.resource URI built from the package name and the raw resource id.
        String uriStr = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.loading_video;
        videoView = findView(R.id.vv_guide_player_fr);
        videoView.setVideoURI(Uri.parse(uriStr));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarts after the first completion and turns on looping, so later endings
                // repeat without another callback.
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });

        findView(R.id.rl_at_home_guide_player_fr).setOnClickListener(this);
        findView(R.id.rl_without_guide_player_fr).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires initView to have assigned videoView; playback restarts on every resume.
        videoView.start();
    }

    @Override
    public void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_at_home_guide_player_fr:
                ((GuideActivity) activity).enterSelectDevice();
                getActivity().finish();
                break;
            case R.id.rl_without_guide_player_fr:
                ((GuideActivity) activity).enterMain();
                activity.finish();
                GuideStateUtils.saveGuideState(activity, 1);
                getActivity().finish();
                break;
        }
    }
}
