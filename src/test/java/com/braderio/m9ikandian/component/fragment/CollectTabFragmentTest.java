/*
 * Hosts a CollectTabFragment for a favourites page in a bare FragmentActivity while the device is
 * offline. It then reads the fragment's error text and expects the check-network message.
 */
package com.braderio.m9ikandian.component.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.entity.CollectionTabInfo;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A favourites tab opened offline shows the no-network error view instead of its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class CollectTabFragmentTest {

    @Test
    public void offlineTabShowsTheNetworkErrorView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is cleared before the fragment is created, so the fragment sees no network
        // from its first check onward.
        shadowOf(cm).setActiveNetworkInfo(null);
        CollectTabFragment tab = CollectTabFragment.newInstance(new CollectionTabInfo("http://127.0.0.1/jitvui/page/my/favoritefilm.html"));
        // commitNow attaches the fragment synchronously, so its view exists for the lookups that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Marks the tab user-visible, as a pager would, and the idle then runs whatever work that
        // posts.
        tab.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = (TextView) tab.getView().findViewById(R.id.tv_info_web_error_com);
        assertEquals(host.getString(R.string.conn_error_check_net_first), info.getText().toString());
    }
}
