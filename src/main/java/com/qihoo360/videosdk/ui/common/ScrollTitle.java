/*
 * Builds a horizontal row of channel titles from a list of VideoChannel, highlights the focused
 * title and scrolls the parent view so that title stays visible. Callers set the data, theme and
 * focus, then call refresh. Refresh inflates one ColorTextRedDotView per channel and, 200 ms
 * later, selects the focused position. While a pager moves, onPageScrolled splits the highlight
 * between two neighbouring titles in proportion to the page offset. The first build and every
 * title tap send a behavior report over HTTP, using static fields, shared by all instances, that
 * hold the last page name and when it was entered.
 */
package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo360.videosdk.VideoSDK;
import com.braderio.m9ikandianyk.R;
import com.qihoo360.videosdk.util.DensityUtils;
import com.qihoo360.videosdk.net.http.HttpManager;
import com.qihoo360.videosdk.net.callback.HttpCallback;
import com.qihoo360.videosdk.data.model.info.channel.VideoChannel;
import com.qihoo360.videosdk.view.impl.ContainerNews21;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollTitle extends LinearLayout {
	private OnTitleItemClickListener titleClickListener;
	private Rect scrollRect;
	private Rect leftItemRect;
	private Rect rightItemRect;
	/**
	 * Right padding plus 30 dp. The right end of the focused title is kept at least this far
	 * inside the parent's right edge.
	 */
	private int edgeOffset;
	/**
	 * Index that is re-selected after each build and overwritten by selectPosition.
	 */
	private int focusPosition;
	private int theme;
    private List<VideoChannel> channels;
	/**
	 * Makes the initial report run once per instance, even across repeated refreshes.
	 */
	private boolean statisticsSent=false;
	private int redDotCount;
	/**
	 * Read once when the class loads.
	 */
	private static final boolean debugEnabled = VideoSDK.isDebug();

	public static String POST_BEHAVIOR = "https://"
			+ "www.video-stats.example" + "/jitvui/action/insertRecordingByPage.action";

	public ScrollTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRects();
	}

	private void initRects() {
		leftItemRect = new Rect();
		rightItemRect = new Rect();
		scrollRect = new Rect();
		// Padding is read at construction, so later padding changes do not move the edge margin.
		edgeOffset = getPaddingRight() + DensityUtils.dpToPx(getContext(), 30);
	}

      //设置栏目
      public void setData(List<VideoChannel> categories) {
          channels = categories;
      }

	
	public void setFocusPosition(int pos) {
		this.focusPosition = pos;
	}


    //获取栏目数量
	public int getCount() {
		return channels != null ? channels.size() : 0;
	}

    //刷新
	public void refresh() {
		buildTitles();
	}

	public void clearRedDot(int position) {
		// Positions at or beyond the channel count or the built titles are ignored, and only a
		// shown dot is cleared and lowers the count.
		if (hasRedDot(position)) {
			((ColorTextRedDotView) getChildAt(position)).setRedDotVisible(false);
			redDotCount--;
		}
	}

	public boolean hasRedDot(int position) {
		// Taking the minimum guards the gap after setData swaps the list but before refresh
		// rebuilds the children.
		if (Math.min(getCount(), getChildCount()) > position) {
			return ((ColorTextRedDotView) getChildAt(position)).isRedDotVisible();
		}
		return false;
	}

	public int getRedDotCount() {
		return redDotCount;
	}
    /**
     * Static, so it is shared by every instance and updated on each title tap.
     */
    public  static  String currentChannelName="推荐";

	private void buildTitles() {
		// Clearing first keeps repeated refresh calls from stacking duplicate titles.
		removeAllViews();

		if (getCount() > 0) {
			for (int i = 0; i < getCount(); i++) {
				final ColorTextRedDotView container = (ColorTextRedDotView) LayoutInflater
						.from(getContext()).inflate(
								R.layout.videosdk_news_portal_title_item, this, false);

				// This rewrites the name on the VideoChannel itself, so the list passed to setData
				// is changed in place.
				if (!TextUtils.isEmpty(channels.get(i).name)
						&&"必看".equals(channels.get(i).name)) {
					channels.get(i).name="推荐";
				}
                // A final copy per iteration, so each click handler reports its own channel.
                final  String channelName=channels.get(i).name;
				container.setText(channels.get(i).name);
				// The text itself is transparent. The visible label is passed separately through
				// setShowText.
				container.setTextColor(Color.TRANSPARENT);
				container.setShowText(channels.get(i).name);
				container.setTheme(theme);
				container.setChannel(channels.get(i));
				container.setRedDotVisible(false);
				container.setTag(Integer.valueOf(i));
				container.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                            currentChannelName=channelName;

							// Reports a move from the last page to the tapped channel. The elapsed
							// time is measured from lastTime. On the first tap, lastPointName's
							// initial value contains the recommend keyword, so beforeID is
							// "10012".
							String  beforeID=getStatisticId(lastPointName);
							String afterID=getStatisticId(channelName);
							reportBehavior(getContext(), beforeID, ContainerNews21.isWiFiActive(getContext()), 0, 0,afterID,lastPointName,(System.currentTimeMillis()-lastTime));

							if (titleClickListener != null) {
							titleClickListener.onItemClick(container);
						}
						// Updated after the report, so the next tap reports this channel as the
						// page being left.
						lastPointName="短视频"+channelName+"页";
						lastTime=System.currentTimeMillis();
					}
				});

				// Sits inside the loop but fires only on the first iteration of the first build
				// with data.
				if (!statisticsSent) {
					statisticsSent = true;
					reportBehavior(getContext(), "10012", ContainerNews21.isWiFiActive(getContext()), 0, 0,"10012","",0);
					lastTime=System.currentTimeMillis();
				}

				addView(container);
			}

			// The delay gives the new children time to be laid out. Before layout, getWidth
			// returns 0 and the highlight would be empty.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					selectPosition(focusPosition);
				}
			}, 200);
        }
	}
    public  static String lastPointName="短视频推荐页";
	/**
	 * Stays 0 until the first build's report sets it.
	 */
	public static long lastTime=0;



    //选择栏目
	public void selectPosition(int position) {
		// Stored even when it is out of range, so a later build can still select it.
		focusPosition = position;

		int i = 0;
		while (i < Math.min(getCount(), getChildCount())) {
			ColorTextRedDotView titleView = (ColorTextRedDotView) getChildAt(i);
			if (i == position) {
				// The selected title is highlighted across its full width. A range of 0 to 0
				// clears the others.
				titleView.setHighlightRange(0, getItemWidth(position));
			} else {
				titleView.setHighlightRange(0, 0);
			}

			// Each title draws through its first child, so that child is the one invalidated.
			titleView.getChildAt(0).invalidate();
			i++;
		}
		// A position past the built titles has nothing to scroll to.
		if (getChildAt(position) == null) return;
		ViewGroup parent = (ViewGroup) getParent();
		// Only the horizontal extent matters here, so top and bottom stay 0.
		scrollRect.set(getChildAt(position).getLeft(), 0, getChildAt(position)
				.getRight(), 0);

		// Example: parent width 400, edgeOffset 50, scrollX 0, title right 380. Then 380 − 0 − 350
		// = 30 > 0, so the parent scrolls to 30. Otherwise, a title starting left of the visible
		// area is scrolled to align with its left edge.
		if (scrollRect.right - parent.getScrollX() - (parent.getWidth() - edgeOffset) > 0) {
			parent.scrollTo(
					scrollRect.right - (parent.getWidth() - edgeOffset), 0);
		} else if (scrollRect.left - parent.getScrollX() < 0) {
			parent.scrollTo(scrollRect.left, 0);
		}
		if (debugEnabled) {
			Log.d("ScrollTitle", scrollRect.toString() + ",scrollx="
					+ parent.getScrollX() + ",parentwidth="
					+ parent.getWidth()+",titlewidth"+getWidth());
		}
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPx) {
		// Equal position with a positive offset means dragging toward the next page. A position
		// below the focus means dragging back toward an earlier page.
		if (position == focusPosition && positionOffsetPx > 0) {
			scrollToLeft(position, positionOffset, positionOffsetPx);
		} else if (position < focusPosition && positionOffsetPx > 0) {
			scrollToRight(position, positionOffset, positionOffsetPx);
		}
	}

	private void scrollToLeft(int position, float positionOffset,
			int positionOffsetPx) {
		if (debugEnabled) {
			Log.d("ScrollTitle", "scroll to left");
		}

		ColorTextRedDotView left = (ColorTextRedDotView) getChildAt(position);
		ColorTextRedDotView right = (ColorTextRedDotView) getChildAt(position + 1);

		// Example: offset 0.25 and widths of 100. leftOffset is 25, so the left title is lit from
		// 25 to its width and the right title from 0 to 25.
		int leftOffset = (int) (positionOffset * getItemWidth(position));
		int rightOffset = (int) (positionOffset * getItemWidth(position + 1));
		leftItemRect.set(leftOffset, 0, left.getWidth(), getBottom());
		rightItemRect.set(0, 0, rightOffset, getBottom());

		left.setHighlightRange(leftItemRect.left, leftItemRect.right);
		left.getChildAt(0).invalidate();
		right.setHighlightRange(rightItemRect.left, rightItemRect.right);
		right.getChildAt(0).invalidate();

		// Follows the moving ends of the split highlight. This branch only ever scrolls rightward.
		scrollRect.set(left.getLeft() + leftOffset + 1, 0, right.getLeft()
				+ rightOffset + 1, 0);
		ViewGroup parent = (ViewGroup) getParent();
		if (scrollRect.right - parent.getScrollX()
				- (parent.getWidth() - edgeOffset) > 0) {
			parent.scrollTo(scrollRect.right
					- (parent.getWidth() - edgeOffset), 0);
		}
	}

	private void scrollToRight(int position, float positionOffset,
			int positionOffsetPx) {
		if (debugEnabled) {
			Log.d("ScrollTitle", "scroll to right");
		}

		ColorTextRedDotView left = (ColorTextRedDotView) getChildAt(position);
		ColorTextRedDotView right = (ColorTextRedDotView) getChildAt(position + 1);
		int leftOffset = (int) (positionOffset * getItemWidth(position));
		int rightOffset = (int) (positionOffset * getItemWidth(position + 1));
		leftItemRect.set(leftOffset, 0, left.getWidth(), getBottom());
		rightItemRect.set(0, 0, rightOffset, getBottom());

		left.setHighlightRange(leftItemRect.left, leftItemRect.right);
		left.getChildAt(0).invalidate();
		right.setHighlightRange(rightItemRect.left, rightItemRect.right);
		right.getChildAt(0).invalidate();

		scrollRect.set(left.getLeft() + leftOffset + 1, 0, right.getRight()
				+ rightOffset + 1, 0);
		ViewGroup parent = (ViewGroup) getParent();
		// Only scrolls leftward, when the highlight's left end passes the start of the visible
		// area.
		if (scrollRect.left - parent.getScrollX() < 0) {
			parent.scrollTo(scrollRect.left, 0);
		}
	}

	public void setOnTitleItemClickListener(
			OnTitleItemClickListener titleClickListener) {
		this.titleClickListener = titleClickListener;
	}

	/**
	 * Returns 0 for positions that have no built title yet.
	 */
	private int getItemWidth(int position) {
        return getChildCount() > position ? getChildAt(position).getWidth()
                : 0;
    }

	/**
	 * Only stores the theme for the next build. applyTheme also repaints the existing titles.
	 */
	public void setTheme(int theme) {
		this.theme = theme;
	}

	public void applyTheme(int theme) {
		this.theme = theme;
		for (int i = 0; i < getChildCount(); i++) {
			ColorTextRedDotView item = (ColorTextRedDotView) getChildAt(i);
			item.setTheme(theme);
			item.getChildAt(0).invalidate();
		}
	}

	public interface OnTitleItemClickListener {
		void onItemClick(View view);
	}


	/**
	 * Sends the report asynchronously. pageType is always sent as "find", loadTime as "0", and
	 * continued is in milliseconds. A successful response is logged and a failure is ignored.
	 */
	private void reportBehavior(final Context context, String pageId,
								final boolean isWiFi, long pageType, long loadTime,String jumpId,String exitName,long continued) {
		final String url = POST_BEHAVIOR;
		final String isWifi = isWiFi ? "1" : "0";
		final long time = System.currentTimeMillis();
		Map<String, String> params = new HashMap<String, String>();
		// Read from a static field of ContainerNews21.
		params.put("deviceId", ContainerNews21.deviceId);
		params.put("pageId", pageId);
		params.put("pageType", "find");
		params.put("isWifi", isWifi);
		params.put("loadTime", "0");
		params.put("continued", "" + continued);
		params.put("clickTime", "" + time);
		params.put("jumpId",jumpId);
		params.put("exitPageName", exitName);
		HttpManager.getInstance().request(context, url, params, new HttpCallback() {
			@Override
			public void onSuccess(String url, int statusCode, String content) {
				Log.i("findpager", "title:" + content);
			}

			@Override
			public void onFailure(String url, int statusCode, String errorMessage) {
			}
		});
	}

	/**
	 * Keywords are tested in a fixed order and the first substring match wins. A null name, an
	 * empty name or an unmatched name all give "10012". A name containing two keywords gets the ID
	 * of the earlier test.
	 */
	public static  String  getStatisticId(String  channelName){

		if (!TextUtils.isEmpty(channelName)){
			if(channelName.contains("推荐")) {
				return "10012";
			}
			else if(channelName.contains("搞笑")) {
				return "10013";
			}
			else if(channelName.contains("社会")) {
				return "10014";
			}
			else if(channelName.contains("娱乐")) {
				return "10015";
			}
			else if(channelName.contains("生活")) {
				return "10016";
			}
			else if(channelName.contains("影视")) {
				return "10017";
			}
			else if(channelName.contains("音乐")) {
				return "10018";
			}
			else if(channelName.contains("科技")) {
				return "10019";
			}
			else if(channelName.contains("军事")) {
				return "10020";
			}
			else if(channelName.contains("朋友圈")) {
				return "10021";
			}
			else if(channelName.contains("关注")) {
				return "10043";
			}
			else if(channelName.contains("热门")) {
				return "10044";
			}
			else if(channelName.contains("才艺")) {
				return "10045";
			}
			else if(channelName.contains("好声音")) {
				return "10046";
			}
			else{return  "10012";}



		}
		else {
			return  "10012";
		}




	}
}
