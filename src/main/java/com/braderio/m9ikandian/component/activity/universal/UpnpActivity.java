/*
 * Hosts the phone-side casting screen: BaseActivity inflates the generic fragment host layout,
 * initView puts a FragmentUpnpPhone into its container, and the title bar carries the casting
 * title.
 */
package com.braderio.m9ikandian.component.activity.universal;

import android.view.View;

import com.braderio.m9ikandian.component.fragment.FragmentUpnpPhone;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar.TitleBarBuilder;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandianyk.R;

/**
 * Local casting (pictures, videos, music of the phone) from the my-TV shortcut.
 */
public class UpnpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initView() {
        // replace rather than add, so the container holds one fragment; each initView call creates
        // a new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content_fragment_host, new FragmentUpnpPhone()).commit();
    }

    @Override
    protected View createTitleView() {
        return new TitleBarBuilder(this).setTitle(getString(R.string.title_upnp)).build();
    }

    /**
     * Nothing to reload here, since the fragment manages its own content.
     */
    @Override
    protected void refresh() {
    }

    @Override
    protected void onClick(View v, int id) {
    }
}
