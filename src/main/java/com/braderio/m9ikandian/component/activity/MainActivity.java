/*
 * Hosts five tab fragments in one container, with a row of bottom tab views built from a string
 * array and each tab's index stored as its tag. A tab click or a new intent calls selectTab, which
 * creates a tab's fragment on first use. After that it only hides and shows fragments, so each one
 * keeps its state while other tabs are in front. Tab icons are image files on disk, matched to
 * tabs by position in the stored menu JSON. Fragments can read the starter's tab JSON and a search
 * flag through the public getters.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.data.StoragePaths;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.fragment.FragmentFindNew;
import com.braderio.m9ikandian.component.fragment.FragmentSearch;
import com.braderio.m9ikandian.component.fragment.MyTvFragment;
import com.braderio.m9ikandian.component.fragment.ReFragmentCool;
import com.braderio.m9ikandian.component.fragment.ReFragmentHome;
import com.braderio.m9ikandian.entity.BottomTabInfo;
import com.braderio.m9ikandian.entity.GetBottomTabModel;
import com.braderio.m9ikandian.util.FileNameUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.display.DensityUtils;
import com.braderio.m9ikandianyk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main tab screen: home, discover, search, my TV and casting, switched by the bottom tabs. The
 * tab icons are the menu icons the splash screen downloaded. Starters pass the home tab JSON as
 * "extra_tabinfos"; the device popup's "com.action.changepagerbocast" opens the casting tab.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    public static final String EXTRA_TAB_INFOS = "extra_tabinfos";
    public static final String EXTRA_CHANGE_PAGER_BOCAST = "com.action.changepagerbocast";
    public static final int TAB_HOME = 0;
    public static final int TAB_COOL = 4;

    private String tabInfos;
    private boolean canSearch;
    /**
     * One lazily created fragment per tab index 0 to 4, null until that tab is first selected.
     */
    private final Fragment[] fragments = new Fragment[5];
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * Starts at -1 so the first selectTab has nothing to hide and never matches the requested
     * index.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabInfos = getIntent().getStringExtra(EXTRA_TAB_INFOS);
        initTabs();
        // A starter that sets the casting flag opens straight on tab 4, otherwise on tab 0.
        selectTab(getIntent().getBooleanExtra(EXTRA_CHANGE_PAGER_BOCAST, false) ? TAB_COOL : TAB_HOME);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one; without the casting
        // flag the current tab stays as it is.
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_CHANGE_PAGER_BOCAST, false)) {
            selectTab(TAB_COOL);
        }
    }

    /** Home tab JSON handed over by the starter, or null. */
    public String getTabInfos() {
        return tabInfos;
    }

    public boolean getCanSearch() {
        return canSearch;
    }

    public void setCanSearch(boolean canSearch) {
        this.canSearch = canSearch;
    }

    private void initTabs() {
        LinearLayout tabBar = findViewById(R.id.ll_tabs_main_ac);
        String[] names = getResources().getStringArray(R.array.main_tab_names);
        // Stays null when there is no saved menu JSON or it fails to parse, and the tabs then show
        // text only.
        List<BottomTabInfo> menu = null;
        String menuData = GuideStateUtils.getMenuData(this);
        if (!TextUtils.isEmpty(menuData)) {
            GetBottomTabModel model = JsonUtils.fromJson(menuData, GetBottomTabModel.class);
            if (model != null) {
                menu = model.getList();
            }
        }
        int iconSize = DensityUtils.dp2px(this, 24);
        for (int i = 0; i < names.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Menu entries are matched to tabs by position; tabs past the end of the menu list get
            // no icon.
            if (menu != null && i < menu.size()) {
                Drawable icon = tabIcon(menu.get(i));
                if (icon != null) {
                    icon.setBounds(0, 0, iconSize, iconSize);
                    tab.setCompoundDrawables(null, icon, null, null);
                }
            }
            // Zero width with weight 1 splits the bar equally between the tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
    }

    /** The two icons as the splash screen stored them; null while either is not downloaded. */
    private Drawable tabIcon(BottomTabInfo info) {
        Bitmap normal = iconFile(info.getUnClickedImg());
        Bitmap selected = iconFile(info.getClickedImg());
        if (normal == null || selected == null) {
            return null;
        }
        StateListDrawable icon = new StateListDrawable();
        // The selected state is added first because a StateListDrawable uses the first state that
        // matches, and the empty state set matches every state.
        icon.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), selected));
        icon.addState(new int[]{}, new BitmapDrawable(getResources(), normal));
        return icon;
    }

    private Bitmap iconFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The file name is the text after the last '/', passed through FileNameUtils.toFileName,
        // plus '.png'. A URL with no '/' gives lastIndexOf -1, so the whole URL is used.
        String name = FileNameUtils.toFileName(url.substring(url.lastIndexOf("/") + 1)) + ".png";
        File file = new File(StoragePaths.getImageDir(this), name);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new FragmentFindNew();
            case 2:
                return new FragmentSearch();
            case 3:
                return new MyTvFragment();
            case TAB_COOL:
                return new ReFragmentCool();
            // Index 0 and any index outside 1 to 4 both create the home fragment.
            default:
                return new ReFragmentHome();
        }
    }

    public void selectTab(int index) {
        // Reselecting the tab already shown does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            // The tag is 'main_tab_' plus the index, for example 'main_tab_4' for the casting tab.
            transaction.add(R.id.fl_content_main_ac, fragments[index], "main_tab_" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // Commits even if the activity state has already been saved, which can happen when
        // onNewIntent switches tabs.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.size(); i++) {
            // Marks only the chosen tab view as selected, which switches its text colour list and
            // icon to their selected states.
            tabViews.get(i).setSelected(i == index);
        }
        currentTab = index;
    }

    @Override
    public void onClick(View v) {
        // Tags are the Integer indices set in initTabs.
        selectTab((Integer) v.getTag());
    }
}
