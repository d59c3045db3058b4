/*
 * onCreateView sets up the pager over an empty list and starts loadApps, which fetches the TV's
 * app list over HTTP on a new thread, parses it with JsonUtils and posts the result to the
 * main-thread handler. showApps then replaces the list and refreshes the adapter, or shows a
 * failure text when nothing came back. The adapter's page count is derived from that list, and
 * each page gets the whole list plus its index. onStart pins the dialog window to the bottom of
 * the screen at full width.
 */
package com.braderio.m9ikandian.component.View;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.component.fragment.AppListFragment;
import com.braderio.m9ikandian.entity.AppFromTvModel;
import com.braderio.m9ikandian.entity.AppInfoModel;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandianyk.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the apps installed on the connected TV, 8 to a page (AppListFragment pages);
 * a page's tap launches the app on the TV and dismisses this.
 */
public class AppListControlPop extends DialogFragment {

    private static final int APPS_PER_PAGE = 8;

    /**
     * Bound to the main looper so the loader thread's result reaches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty so getCount gives 0 pages until a load succeeds; showApps replaces it rather
     * than filling it.
     */
    private List<AppInfoModel> apps = new ArrayList<>();
    private ViewPager viewPager;
    private TextView infoText;
    private AppPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the title is dropped and
        // R.style.Dialog applies.
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_app_list_control_pop, container, false);
        viewPager = root.findViewById(R.id.vp_app_list_control_pop);
        infoText = root.findViewById(R.id.tv_info_app_list_control_pop);
        pagerAdapter = new AppPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The fetch starts with every view creation, so a recreated view loads again.
        loadApps();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and then
        // the window is left alone; sizing happens after super.onStart, which shows the dialog.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Asks the TV's app service for its list, off the main thread.
     */
    private void loadApps() {
        // Needs AppSession.currentDevice to be set before the sheet opens; the address combines
        // its IP with AppConfig.tvPort and UrlConfig.appListPath.
        final String url = "http://" + AppSession.currentDevice.getIp() + ":" + AppConfig.tvPort + UrlConfig.appListPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppInfoModel> result = null;
                try {
                    // Any network, HTTP or parse error lands in the catch and leaves result null,
                    // which showApps treats as a failure.
                    AppFromTvModel model = JsonUtils.fromJson(get(url), AppFromTvModel.class);
                    if (model != null) {
                        result = model.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the posted Runnable can capture it.
                final List<AppInfoModel> loaded = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showApps(loaded);
                    }
                });
            }
        }).start();
    }

    private void showApps(List<AppInfoModel> loaded) {
        // infoText is set only in onCreateView; null means the view was never built, so the result
        // is dropped.
        if (infoText == null) {
            return;
        }
        // Null and empty both count as failure, and the list and pages stay as they were.
        if (loaded == null || loaded.isEmpty()) {
            infoText.setText(R.string.app_list_failed);
            return;
        }
        apps = loaded;
        infoText.setVisibility(View.GONE);
        // Makes the adapter recount its pages from the new list.
        pagerAdapter.notifyDataSetChanged();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A 5 s limit on connecting and on each read, so an unreachable TV fails the load instead
        // of holding the thread.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            // An error status (400 and above) makes getInputStream throw, and loadApps' catch
            // handles it.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // In finally so the connection is released even when reading throws.
            conn.disconnect();
        }
    }

    private class AppPagerAdapter extends FragmentPagerAdapter {

        AppPagerAdapter() {
            // The child fragment manager ties the pages to this dialog's lifecycle rather than the
            // host activity's.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            AppListFragment page = AppListFragment.newInstance(position);
            // Every page receives the full list; its position tells it which page it is.
            page.setApps(apps);
            return page;
        }

        @Override
        public int getCount() {
            // Ceiling division: 17 apps give (17 + 7) / 8 = 3 pages, 16 give 2 and an empty list
            // 0.
            return (apps.size() + APPS_PER_PAGE - 1) / APPS_PER_PAGE;
        }
    }
}
