/*
 * Shows one page of the guide: an image and, on the last page only, a start button. newInstance
 * stores the image resource id and the last-page flag in the arguments, and initData reads them
 * back. initView sets the button's visibility and loadData shows the image. Pressing the button
 * opens the main screen through the host GuideActivity, finishes it and saves the guide state as
 * 1.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.activity.GuideActivity;
import com.braderio.m9ikandian.component.base.BaseFragment;
import com.braderio.m9ikandianyk.R;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    private final static String EXTRA_IMG = "extra_img";
    private final static String EXTRA_IS_LAST = "extra_is_last";

    private ImageView guideImage;
    private boolean isLastPage;
    private int imageResId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Reads getArguments rather than the bundle parameter, so the fragment must be created by
        // newInstance; otherwise args is null and this throws.
        Bundle args = getArguments();
        imageResId = args.getInt(EXTRA_IMG);
        isLastPage = args.getBoolean(EXTRA_IS_LAST);
    }

    @Override
    protected void initView() {
        guideImage = findView(R.id.iv_guide_fr);
        TextView startGuide = findView(R.id.tv_start_guide_fr);

        if (isLastPage) {
            startGuide.setVisibility(View.VISIBLE);
        } else {
            startGuide.setVisibility(View.GONE);
        }

        //设置点击事件
        startGuide.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        guideImage.setImageResource(imageResId);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    public static GuideFragment newInstance(int imageId, boolean isLastPage) {
        Bundle args = new Bundle();
        GuideFragment fragment = new GuideFragment();
        args.putInt(EXTRA_IMG, imageId);
        args.putBoolean(EXTRA_IS_LAST, isLastPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // The host must be a GuideActivity, or the cast below throws.
        switch (view.getId()) {
            case R.id.tv_start_guide_fr:
                ((GuideActivity) activity).enterMain();
                activity.finish();
                GuideStateUtils.saveGuideState(activity, 1);
                break;
        }
    }
}
