/*
 * Covers the favourites web screens. CollectActivity runs twice against the same database: first
 * online against the BackendServer so it stores its collection and appointment lists under fixed
 * cache keys, then offline through ContentScreensTest.offline, where it must load the guest URL
 * and hand the cached collection to the page once progress reaches 100. The remaining tests cover
 * the offline view without a cache, a failed load, and the two tab pages of NewCollectActivity.
 */
package com.braderio.m9ikandian.component.activity;

import static com.braderio.m9ikandian.component.activity.ContentScreensTest.offline;
import static com.braderio.m9ikandian.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.fragment.CollectTabFragment;
import com.braderio.m9ikandian.database.AppDatabaseManager;
import com.braderio.m9ikandian.entity.CollectionDBInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandianyk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.BackendServer;

/** The favourites screens: the single page with its offline cache, and the tabbed one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class CollectScreensTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void collectCachesItsListsOnlineAndHandsThemToThePageOffline() throws Exception {
        String host = StandIns.backend();
        String url = host + "/jitvui/page/Coll/coll.html";
        // url is the online page; noTokenUrl is the one loaded when offline, as the later
        // assertion shows.
        Intent intent = new Intent().putExtra("url", url).putExtra("noTokenUrl", url + "?guest=1");
        Robolectric.buildActivity(CollectActivity.class, intent).setup();
        // The same database instance serves both runs, so the offline screen reads what the online
        // one wrote.
        AppDatabaseManager db = AppDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // The lists are written after the page requests finish, so the wait requires both cache
        // rows.
        await("lists cached", () -> db.getCollectionByIndexId(CollectActivity.CACHE_COLLECTION_KEY) != null
                && db.getAppointmentByIndexId(CollectActivity.CACHE_APPOINTMENT_KEY) != null);
        CollectionDBInfo cached = db.getCollectionByIndexId(CollectActivity.CACHE_COLLECTION_KEY);
        // The cached text is the backend's JSON reply, checked for a result field and also used as
        // the failure message.
        assertTrue(cached.getmCollectionData(), cached.getmCollectionData().contains("\"result\""));

        // Clears the active network, so the second CollectActivity takes its offline path.
        offline();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
        WebView web = collect.getWebView();
        // With a cache present the no-network view stays hidden even though there is no network.
        assertEquals(View.GONE, collect.findViewById(R.id.network_no_access).getVisibility());
        assertEquals(url + "?guest=1", shadowOf(web).getLastLoadedUrl());
        // At progress 100 the screen injects the cache: a javascript: URL with the cached JSON
        // inlined as the argument.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("javascript: getCollect_movieByCache(" + cached.getmCollectionData() + ")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void collectOfflineWithoutCacheShowsTheNoNetworkView() {
        // No network and no cached lists, so the screen has nothing to show but its no-network
        // view.
        offline();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/jitvui/page/Coll/coll.html")).setup().get();
        assertEquals(View.VISIBLE, collect.findViewById(R.id.network_no_access).getVisibility());
    }

    /** A page that fails to load keeps its error view once the load finishes, here as before API 23. */
    @Test
    public void collectPageThatFailsKeepsItsErrorViewPastTheFinishedLoad() {
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/jitvui/page/Coll/coll.html")).setup().get();
        WebView web = collect.getWebView();
        // An empty page with no title is loaded first so the finished callback sees what a failed
        // load leaves.
        web.loadDataWithBaseURL(null, "", "text/html", "utf-8", ""); // a failed page has no title
        // Error code -6 goes through the four-argument onReceivedError, the form used before API
        // 23.
        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1:1/jitvui/page/Coll/coll.html");
        // The finished callback follows the error as in a real load, and the error view has to
        // stay visible past it.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/jitvui/page/Coll/coll.html");
        assertEquals(View.VISIBLE, collect.findViewById(R.id.network_no_access).getVisibility());
    }

    /** Bespoke is the same pager over the reservation pages. */
    @Test
    public void newCollectTabsShowTheFilmAndTvFavouritePages() {
        NewCollectActivity collect = Robolectric.buildActivity(NewCollectActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/jitvui/page/Coll/newcoll.html").putExtra("fromMy", true)).setup().get();
        // Idled so the pager's fragments are created and their pages loaded before the tab click.
        shadowOf(Looper.getMainLooper()).idle();
        // The right tab selects page 1.
        collect.findViewById(R.id.tv_right_tab_title_bar2).performClick();
        ViewPager pager = collect.findViewById(R.id.vp_collection_pager);
        assertEquals(1, pager.getCurrentItem());
        StringBuilder pages = new StringBuilder();
        // Collects one URL per line from each CollectTabFragment, in fragment-manager order.
        for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectTabFragment) {
                pages.append(shadowOf((WebView) f.getView().findViewById(R.id.web_home_tab_fr)).getLastLoadedUrl()).append('\n');
            }
        }
        // Film page first, then the TV page, each with a deviceId parameter and ending in typeId
        // 13.
        assertTrue(pages.toString(), pages.toString().startsWith(UrlConfig.favoriteFilmPageUrl + "?deviceId="));
        assertTrue(pages.toString(), pages.toString().contains("&typeId=13\n" + UrlConfig.favoriteTvPageUrl + "?deviceId="));
        assertTrue(pages.toString(), pages.toString().endsWith("&typeId=13\n"));
    }
}
