package com.braderio.m9ikandian.component.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braderio.m9ikandianyk.R;

/**
 * Fragment base: initData reads the arguments, the layout is inflated and initView finds its
 * views, the optional header view goes above it, then loadData and onViewReady run.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        initData(getArguments());
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        View header = createHeaderView();
        View view = rootView;
        if (header != null) {
            LinearLayout frame = new LinearLayout(activity);
            frame.setOrientation(LinearLayout.VERTICAL);
            frame.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    activity.getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
            frame.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            view = frame;
        }
        view = wrapContent(view);
        loadData();
        onViewReady();
        return view;
    }

    /** Lets a base put its own views around the screen; the default adds nothing. */
    View wrapContent(View view) {
        return view;
    }

    protected abstract int getLayoutId();

    protected void initData(Bundle arguments) {
    }

    protected void initView() {
    }

    protected void loadData() {
    }

    protected void onViewReady() {
    }

    /** A view placed above the layout, or null. */
    protected View createHeaderView() {
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }
}
