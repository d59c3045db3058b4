/*
 * Inflates fragment_screen_blank without attaching it to the container, leaving that to the
 * fragment manager; it holds no state and no logic.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandianyk.R;

public class ScreenBlankFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_blank, container, false);
    }
}
