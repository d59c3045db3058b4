/*
 * Lets the user manage home tabs in two four-column grids, one for shown tabs and one for hidden
 * tabs, both lists coming from the launching intent. Tapping a shown tab moves it to the end of
 * the hidden list and tapping a hidden tab moves it to the end of the shown list, each direction
 * locked for 500 ms after a tap. The shown grid can also be reordered by long-press drag with
 * position 0 pinned. finish always puts both lists into the result, so the caller receives the
 * final state on every call to it.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.component.adapter.AdapterHelper;
import com.braderio.m9ikandian.component.adapter.HomeTabAdapter;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandianyk.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeTabMgrActivity extends BaseActivity {

    // 栏目管理修改接收
    public static final String EXTRA_TAB_SHOW = "extra_tab_show";
    public static final String EXTRA_TAB_HIDE = "extra_tab_hide";
    /**
     * Passed to setResult in finish as the result code, alongside both tab lists.
     */
    public static final int REQUEST_TAB_CHANGE = 201;

    /**
     * Both lists are replaced by the intent extras in handleIntent; the adapters are built on
     * these same list objects, so moving entries between them changes what the grids show.
     */
    private List<HomeTabInfo> showTabs = new ArrayList<>();
    private List<HomeTabInfo> hideTabs = new ArrayList<>();

    /**
     * Tap locks: cleared on a tap and set back by a background thread after 500 ms, so further
     * taps in the same grid during that time are dropped.
     */
    private boolean showTapEnabled = true;
    private boolean hideTapEnabled = true;

    private HomeTabAdapter showAdapter;
    private HomeTabAdapter hideAdapter;

    /**
     * Adapter position recorded when ItemTouchHelper asks for movement flags;
     * isLongPressDragEnabled reads it to keep item 0 from being dragged.
     */
    private int dragFromPosition;

    /**
     * True between ACTION_DOWN and ACTION_UP on the shown grid; clearView refreshes the whole
     * adapter only when it is false.
     */
    private boolean isDragging;

    private TextView addTabHint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_home_tab;
    }

    @Override
    protected void handleIntent(Intent intent) {
        showTabs = (List<HomeTabInfo>) intent.getSerializableExtra(EXTRA_TAB_SHOW);
        hideTabs = (List<HomeTabInfo>) intent.getSerializableExtra(EXTRA_TAB_HIDE);
    }

    @Override
    protected void initView() {

        // 显示列表
        RecyclerView rvShow = findView(R.id.rv_show_home_tab_ac);
        addTabHint = findView(R.id.tv_add_tab);
        rvShow.setLayoutManager(new GridLayoutManager(this, 4));
        showAdapter = new HomeTabAdapter(showTabs, 0);
        rvShow.setAdapter(showAdapter);
        // 拖拽 交换
        ItemTouchHelper.Callback callback = new TabDragCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rvShow);

        RecyclerView rvHide = findView(R.id.rv_hint_home_tab_ac);
        rvHide.setLayoutManager(new GridLayoutManager(this, 4));
        hideAdapter = new HomeTabAdapter(hideTabs, 1);
        rvHide.setAdapter(hideAdapter);

        // Returns false so the RecyclerView and the ItemTouchHelper still receive every event; the
        // listener only tracks whether a finger is down.
        rvShow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isDragging = false;
                }else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDragging = true;
                }
                return false;
            }
        });

        // The hint above the hidden grid is shown only while that list has entries; both tap
        // handlers update it after each move.
        if (hideTabs.size() == 0) {
            addTabHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        setPageName("HomeTabMgrActivity");

        // 点击事件
        showAdapter.setOnItemDragListener(new HomeTabAdapter.OnItemDragListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Position 0 never leaves the shown list, matching the drag rules that pin it in
                // place.
                if (position == 0 || !showTapEnabled) {
                    return;
                }
                showTapEnabled = false;
                HomeTabInfo info = showTabs.remove(position);
                showAdapter.notifyItemRemoved(position);
                showAdapter.notifyItemRangeChanged(position, showTabs.size() - position + 1);
                // The moved tab goes to the end of the hidden list, so its index there is the new
                // size minus one.
                hideTabs.add(info);
                hideAdapter.notifyItemInserted(hideTabs.size() - 1);
                hideAdapter.notifyItemChanged(hideTabs.size());

                // The lock is released off the UI thread after a fixed 500 ms sleep.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(500);
                        showTapEnabled = true;
                    }
                }).start();

                if (hideTabs.size() > 0) {
                    addTabHint.setVisibility(View.VISIBLE);
                }
            }
        });

        hideAdapter.setOnItemClickListener(new AdapterHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                if (hideTapEnabled) {
                    hideTapEnabled = false;
                    // Hidden tabs have no pinned position, so any of them can move, and each lands
                    // at the end of the shown list.
                    HomeTabInfo info = hideTabs.remove(position);
                    hideAdapter.notifyItemRemoved(position);
                    hideAdapter.notifyItemRangeChanged(position, hideTabs.size() - position + 1);
                    showTabs.add(info);
                    showAdapter.notifyItemInserted(showTabs.size() - 1);
                    showAdapter.notifyItemChanged(showTabs.size());

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(500);
                            hideTapEnabled = true;
                        }
                    }).start();

                    if (hideTabs.size() == 0) {
                        addTabHint.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected View createTitleView() {
        return new TitleBar.TitleBarBuilder(this).setTitle("栏目管理").build();
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onClick(View v, int id) {

    }

    /**
     * Overridden so every exit through finish sets the result: both lists go back under the same
     * extra keys used to pass them in.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TAB_SHOW, (Serializable) showTabs);
        intent.putExtra(EXTRA_TAB_HIDE, (Serializable) hideTabs);
        setResult(REQUEST_TAB_CHANGE, intent);
        super.finish();
    }

    public class TabDragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            dragFromPosition = viewHolder.getAdapterPosition();
            // 15 is UP, DOWN, LEFT and RIGHT (1, 2, 4, 8) combined, allowing drags in all four
            // directions; swiping stays disabled.
            final int dragFlags = 15; // 上下左右
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();
            // Moves where position 0 is the source or target are refused but still return true, so
            // the first tab keeps its place.
            if (toPosition == 0 || fromPosition == 0) {
                return true;
            }
            // Removes then reinserts, so dragging from 3 to 1 shifts the tabs at 1 and 2 down by
            // one before the adapter is told of the move.
            HomeTabInfo info = showTabs.remove(fromPosition);
            showTabs.add(toPosition, info);
            showAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Depends on dragFromPosition from the most recent getMovementFlags call.
            return dragFromPosition != 0;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // A full refresh runs only after the finger has lifted, so positions bound during the
            // drag are redrawn.
            if (!isDragging) {
                showAdapter.notifyDataSetChanged();
            }
        }
    }
}
