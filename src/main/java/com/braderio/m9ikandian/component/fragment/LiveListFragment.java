/*
 * Shows one list of names per tab. onCreateView starts a request to the type list URL with the tab
 * name as the "type" parameter, and onResponse parses the "data" array and fills the ListView.
 * Setting the adapter is posted to the list view, and failures in the request leave the list
 * without an adapter.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One live-stream tab of the discover page (热门/才艺/好声音): lists the streams the portal's
 * type list returns for the tab name.
 */
public class LiveListFragment extends Fragment implements NetworkCallback {

    private static final String EXTRA_TAB_NAME = "extra_tab_name";
    private ListView listView;

    public static LiveListFragment newInstance(String tabName) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TAB_NAME, tabName);
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_list, container, false);
        listView = root.findViewById(R.id.lv_live_list_fr);
        // A request is sent each time the view is created. The request id is the URL's hashCode,
        // and the callbacks here do not check it.
        ApiRequest.request(M9iApp.getInstance().getHttpClient(), UrlConfig.typeListUrl, new String[]{"type"},
                new String[]{getArguments().getString(EXTRA_TAB_NAME)}, UrlConfig.typeListUrl.hashCode(), this);
        return root;
    }

    @Override
    public void onResponse(int requestId, String body) {
        // Final so the posted Runnable can use it. Names collected before a parse failure are
        // still shown, since the exception only ends the loop.
        final List<String> names = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(body).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                // optString gives an empty string when "name" is missing, so such entries show as
                // blank rows.
                names.add(data.getJSONObject(i).optString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is set through post(), so it runs on the thread that handles the list view's
        // messages.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the fragment is no longer attached, because the adapter needs the
                // activity as its Context.
                if (getActivity() != null) {
                    listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
                }
            }
        });
    }

    /**
     * Errors are ignored and the list stays empty.
     */
    @Override
    public void onError(int requestId, HttpException error, int statusCode) {
    }
}
