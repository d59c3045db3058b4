/*
 * Renders a now-playing banner page. Position 0 yields an invisible placeholder, while any other
 * position shows the current play name from AppState and opens a detail screen for
 * AppState.playUrl on tap. The state label comes from stateText, which setContinueWatching must
 * set before the view is created. The close button asks the parent ReFragmentHome to hide the
 * banner.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandianyk.R;

public class PlayingFragment extends Fragment {

    private static final String EXTRA_POSITION = "extra_position";
    private int position;
    private TextView playText;
    private String stateText;
    private ImageView closeButton;

    public static Fragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        PlayingFragment fragment = new PlayingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read without a null check; instances made through newInstance always carry
        // the position.
        position = getArguments().getInt(EXTRA_POSITION);
        View view = inflater.inflate(R.layout.fragment_playing, container, false);
        playText = view.findViewById(R.id.tv_play);
        LinearLayout llPlayBg = view.findViewById(R.id.ll_player_bg_playing_fr);
        llPlayBg.setBackgroundResource(R.mipmap.home_playing_bg);
        TextView tvState = view.findViewById(R.id.tv_state_playing_fr);
        tvState.setText(stateText);
        closeButton = view.findViewById(R.id.iv_mini_cancle);
        // INVISIBLE keeps the space the views take, so the placeholder page still has the banner's
        // size.
        if (position == 0) {
            playText.setVisibility(View.INVISIBLE);
            llPlayBg.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);


        } else {
            if (AppState.playName != null) {
                playText.setText(AppState.playName);
            }
            // The close tap casts getParentFragment() to ReFragmentHome, so this page must be
            // hosted by one.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReFragmentHome) getParentFragment()).hidePlayingBanner();
                }
            });
            llPlayBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty play URL makes the tap do nothing. URLs containing the
                    // selectchannel=zhibotai marker open the live detail screen with extra flags;
                    // all others open the movie detail screen.
                    if (!TextUtils.isEmpty(AppState.playUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", AppState.playUrl);
                        if (AppState.playUrl.contains("selectchannel=zhibotai")) {
                            bundle.putBoolean("show", false);
                            bundle.putString("from", "homePlayDetailUrl");
                            bundle.putBoolean("showBigPlay", false);
                            ActivityNavigator.launch(getActivity(), PlayLiveDetailActivity.class, bundle, false);
                        } else {
                            ActivityNavigator.launch(getActivity(), MovieDetailActivity.class, bundle, false);
                        }
                    }

                }
            });
        }

        return view;
    }

    /**
     * Takes effect only for views created afterwards, since onCreateView copies stateText into the
     * label once.
     */
    public void setContinueWatching(boolean continueWatching) {
        if (continueWatching) {
            stateText = "继续观看";
        } else {
            stateText = "正在观看";
        }
    }
}
