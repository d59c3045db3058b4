/*
 * Feeds a detail-screen list that mixes feed items (ListItem), comments (JSONP2), related videos,
 * a "more" footer string and an empty-comment marker string. ListItem rows take their view types
 * from ItemViewFactory. The other kinds sit just above ItemViewFactory.getViewTypeCount() at
 * offsets 1 to 4, and getView switches on that offset to create or reuse the matching view. The
 * source set by setSource is bound into each comment view. The feed parameters go into show
 * reports for related videos.
 */
package com.qihoo360.videosdk.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.braderio.m9ikandianyk.R;
import com.qihoo360.videosdk.comment.InfoCommentItemView;
import com.qihoo360.videosdk.comment.model.JSONP2;
import com.qihoo360.videosdk.data.StatisticsReporter;
import com.qihoo360.videosdk.data.model.ListItem;
import com.qihoo360.videosdk.data.model.info.FeedParams;
import com.qihoo360.videosdk.data.model.info.RelateVideo;
import com.qihoo360.videosdk.util.DensityUtils;
import com.qihoo360.videosdk.ui.common.EmptyCommentView;
import com.qihoo360.videosdk.video.view.RelateVideoView;
import com.qihoo360.videosdk.video.widget.BaseListAdapter;
import com.qihoo360.videosdk.view.ItemViewFactory;
import com.qihoo360.videosdk.view.UpdatableView;

import java.util.Collection;
import java.util.List;

public class DetailListAdapter extends BaseListAdapter<Object> {
	private String sourceId;
	private String sourceType;
	private Context context;

	private int selectedTab;
	private int categoryId;
	private int extraA;
	private int extraB;
	private int extraC;
	private String pageName;

	public DetailListAdapter(Context context, List<Object> list,
			 FeedParams params) {
		super(list);
		this.context = context;
		this.sourceId = params.sourceId;
		this.categoryId = params.categoryId;
        this.extraA = params.extraA;
		this.extraB = params.extraB;
		this.extraC = params.extraC;
		this.pageName = params.pageName;

	}

	public void setSource(String sourceId, String sourceType) {
		this.sourceId = sourceId;
		this.sourceType = sourceType;
	}

	public void setSelectedTab(int tab) {
		this.selectedTab = tab;
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	// Extra view types after those of ItemViewFactory: 1 comment, 2 related video, 3 more footer, 4 empty comment
	@Override
	public int getViewTypeCount() {
		// Types run up to the factory count plus 4, and ListView requires every type to be below
		// this count, so 5 are added.
		return ItemViewFactory.getViewTypeCount() + 5;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof RelateVideo) {
			return ItemViewFactory.getViewTypeCount() + 2;
		} else if (item instanceof JSONP2) {
			return ItemViewFactory.getViewTypeCount() + 1;
		} else if ("暂无评论".equals(item)) {
			return ItemViewFactory.getViewTypeCount() + 4;
		} else if (item instanceof String && !"暂无评论".equals(item)) {
			return ItemViewFactory.getViewTypeCount() + 3;
		} else if (item instanceof ListItem) {
			return ItemViewFactory.getViewType((ListItem) item);
		}
		// Items of any other kind fall back to the base adapter's type.
		return super.getItemViewType(position);
	}

	/**
	 * Gives 1 to 4 for the extra rows. For ListItem rows it is the factory type minus the factory
	 * count.
	 */
	public int getContentType(int position) {
		return getItemViewType(position) - ItemViewFactory.getViewTypeCount();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(pos);
		// Strictly greater, so only offsets 1 to 4 take this branch, and every other row is
		// treated as a ListItem.
		if (viewType > ItemViewFactory.getViewTypeCount()) {
			switch (viewType - ItemViewFactory.getViewTypeCount()) {
			case 1:
				InfoCommentItemView commentView;
				// ListView only hands back a convertView of the same view type, so casting it to
				// the matching view is consistent.
				if (convertView == null) {
					commentView = InfoCommentItemView.create(context);
					convertView = commentView;
				} else {
					commentView = (InfoCommentItemView) convertView;
				}
				JSONP2 comment = (JSONP2) getItem(pos);
				commentView.bindData(sourceId, sourceType, comment);
				commentView.refresh();
				break;
			case 2:
				RelateVideoView relateVideo;
				if (convertView == null) {
					relateVideo = RelateVideoView.create(context);
					convertView = relateVideo;
				} else {
					relateVideo = (RelateVideoView) convertView;
				}

				relateVideo.setRelateVideoData((RelateVideo) getItem(pos));

				// The reported flag lives on the item, so the show report is sent once per item
				// even when the row is rebound during scrolling.
				if (getItem(pos) != null && !((RelateVideo) getItem(pos)).reported) {
					StatisticsReporter.reportShow(context,categoryId, extraA, extraB, extraC, this.pageName, "relate", "v_detail",
							((RelateVideo) getItem(pos)).reportInfo, (String) null);
					((RelateVideo)getItem(pos)).reported = true;
				}
				break;
			case 3:
				// The footer has no data, so a reused view is returned as is.
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.videosdk_view_relate_morefooter, null);
				}
				break;
			case 4:
				if (convertView == null) {
					EmptyCommentView emptyCommentView = new EmptyCommentView(
							context);
					convertView = emptyCommentView;
					// List children need AbsListView.LayoutParams. The view is full width with 20
					// dp of padding above and below.
					convertView.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					convertView.setPadding(0,
							DensityUtils.dpToPx(context, 20), 0,
							DensityUtils.dpToPx(context, 20));
				}
				break;
			}
		} else {
			// Reused factory rows are refreshed through UpdatableView rather than recreated.
			if (convertView == null) {
				convertView = ItemViewFactory.createView(context,
						(ListItem) getItem(pos));
			} else {
				((UpdatableView) convertView)
						.updateView((ListItem) getItem(pos));
			}
		}
		return convertView;
	}

	@Override
	public <E> void replaceItems(Collection<?> data) {
		super.replaceItems(data);
	}
}
