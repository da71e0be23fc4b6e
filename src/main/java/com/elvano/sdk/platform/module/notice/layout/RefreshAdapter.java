/*
 * Adapts a list of Notice records to a ListView, creating one row view per notice kind chosen by
 * its tags value. Incoming pages pass through filter, which drops notices missing the fields their
 * kind needs, and one shared footer record (ext, tags TYPE_LOAD) is appended after each load; its
 * type tells the footer row whether more pages may follow. refreshData replaces the content and
 * pullupData appends; count tracks how many notices were received before filtering and is handed
 * out by getOldId as the paging offset.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.items.AudioItem;
import com.elvano.sdk.platform.module.notice.layout.items.BaseExtraItem;
import com.elvano.sdk.platform.module.notice.layout.items.BaseItem;
import com.elvano.sdk.platform.module.notice.layout.items.ImageItem;
import com.elvano.sdk.platform.module.notice.layout.items.LinkItem;
import com.elvano.sdk.platform.module.notice.layout.items.LoadExtraItem;
import com.elvano.sdk.platform.module.notice.layout.items.MixItem;
import com.elvano.sdk.platform.module.notice.layout.items.TextItem;
import com.elvano.sdk.platform.module.notice.layout.items.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RefreshAdapter extends BaseAdapter {

	/** 列表项类型(Notice的tags) **/
	private static final int TYPE_LOAD = 0;
	/**
	 * These values double as ListView view types, so they must stay below BaseItem.TAGS_COUNT
	 * returned by getViewTypeCount.
	 */
	private static final int TYPE_MIX = 1;
	private static final int TYPE_TEXT = 2;
	private static final int TYPE_IMAGE = 3;
	private static final int TYPE_VIDEO = 4;
	private static final int TYPE_LINK = 5;
	private static final int TYPE_AUDIO = 6;

	private List<Notice> mList;
	private Context mContext;
	private onItemClickListener mOnItemClickListener;
	/**
	 * Notice bound by the current getView call; it changes on every call, not per row.
	 */
	private Notice mNotice;
	/**
	 * Notices received across all pages, counted before filtering, so dropped notices still
	 * advance the offset.
	 */
	private int count = 0;
	/**
	 * Footer record reused for every load; it is removed and re-added rather than copied, so at
	 * most one footer sits in the list.
	 */
	private Notice ext;

	public RefreshAdapter(Context context, List<Notice> list) {
		this.mContext = context;
		if (list == null) {
			list = new ArrayList<Notice>();
		}
		if (ext == null) {
			ext = new Notice();
			ext.setTags(TYPE_LOAD);
			ext.setType(BaseExtraItem.TYPE_NULL);
		}
		mList = list;
	}

	public RefreshAdapter(Context context) {
		this(context, new ArrayList<Notice>());
	}

	public int getNewId() {
		// Needs at least two entries because the last one is the footer: with [noticeA, footer] it
		// returns noticeA's id, with only the footer it returns 0.
		return (mList != null && mList.size() >= 2) ? getItem(0).getId() : 0;
	}

	public int getOldId() {
		return count;
	}

	public boolean isLoading() {
		// TYPE_REFRESH on the footer means the last page was full, so another page may follow;
		// RefreshLayout checks this before asking for more.
		return ext.getType() == RefreshLayout.TYPE_REFRESH;
	}

	public void refreshData(List<Notice> list) {
		// A null or empty result keeps the current rows; the footer alone is added only when
		// nothing is shown yet, so the list is never left without rows.
		if (list != null && list.size() >= 1) {
			mList.clear();
			count = list.size();
			filter(list);
			// A short page marks the end: with a LIMIT of 10, a page of 7 sets TYPE_PULLUP and
			// stops further pull-up requests.
			if (list.size() < NoticeManager.LIMIT) {
				ext.setType(RefreshLayout.TYPE_PULLUP);
			} else {
				ext.setType(RefreshLayout.TYPE_REFRESH);
			}
			mList.add(ext);
			notifyDataSetChanged();
		} else if (mList.size() < 1) {
			mList.add(ext);
			notifyDataSetChanged();
		}
	}

	public void pullupData(List<Notice> list) {
		// An empty page only proceeds while the footer says TYPE_REFRESH; it then runs with an
		// empty list, which flips the footer to TYPE_PULLUP and ends paging.
		if (list == null || list.size() < 1) {
			if (ext.getType() != RefreshLayout.TYPE_REFRESH) {
				return;
			}
			list = new ArrayList<Notice>();
		}
		// Drops the old footer first so the new notices land above the footer added at the end.
		Notice notice = getItem(getCount() - 1);
		if (notice.getTags() == TYPE_LOAD)
			mList.remove(mList.size() - 1);
		count += list.size();
		filter(list);
		if (list.size() < NoticeManager.LIMIT) {
			ext.setType(RefreshLayout.TYPE_PULLUP);
		} else {
			ext.setType(RefreshLayout.TYPE_REFRESH);
		}
		mList.add(ext);
		notifyDataSetChanged();
	}

	private void filter(List<Notice> list) {
		for (Notice notice : list) {
			// Tags outside the cases below, TYPE_LOAD included, match nothing and the notice is
			// dropped.
			switch (notice.getTags()) {
			case TYPE_TEXT:
				if (!TextUtils.isEmpty(notice.getSummary())) {
					mList.add(notice);
				}
				break;
			case TYPE_MIX:
				if (!TextUtils.isEmpty(notice.getThumb()) && !TextUtils.isEmpty(notice.getSummary()) && !TextUtils.isEmpty(notice.getTitle())) {
					mList.add(notice);
				}
				break;
			case TYPE_IMAGE:
				try {
					// Image notices need thumb to be a JSON array with at least two entries; a
					// thumb that is not valid JSON is logged and the notice is dropped.
					if (!TextUtils.isEmpty(notice.getThumb()) && new JSONArray(notice.getThumb()).length() >= 2) {
						mList.add(notice);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case TYPE_VIDEO:
			case TYPE_LINK:
				if (!TextUtils.isEmpty(notice.getUrl())) {
					mList.add(notice);
				}
				break;
			case TYPE_AUDIO:
				// Only URLs ending exactly in mp3 or MP3 are kept; a mix such as Mp3 is dropped.
				if (!TextUtils.isEmpty(notice.getUrl()) && (notice.getUrl().endsWith("mp3") || notice.getUrl().endsWith("MP3"))) {
					mList.add(notice);
				}
				break;

			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Notice getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return BaseItem.TAGS_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Tags serve as the view type, so ListView only recycles a row into another of the same
		// kind, which keeps the casts below valid.
		return mList.get(position).getTags();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		BaseItem item = null;
		mNotice = getItem(position);
		// New row: build the view for this kind and store it as its own tag so a recycled row can
		// be rebound without a lookup.
		if (convertview == null) {
			switch (getItemViewType(position)) {
			case TYPE_MIX:
				item = new MixItem(mContext, mOnItemClickListener);
				break;
			case TYPE_IMAGE:
				item = new ImageItem(mContext, mOnItemClickListener);
				break;
			case TYPE_VIDEO:
				item = new VideoItem(mContext, mOnItemClickListener);
				break;
			case TYPE_LINK:
				item = new LinkItem(mContext, mOnItemClickListener);
				break;
			case TYPE_AUDIO:
				item = new AudioItem(mContext, mOnItemClickListener);
				break;
			case TYPE_LOAD:
				// The footer row is not a BaseItem; it is bound only with the footer's type and
				// returned early.
				BaseExtraItem extItem = new LoadExtraItem(mContext);
				convertview = extItem;
				convertview.setTag(extItem);
				extItem.setType(mNotice.getType());
				return convertview;
			case TYPE_TEXT:
			// Unknown tags fall back to a text row, though filter already keeps such notices out.
			default:
				item = new TextItem(mContext, mOnItemClickListener);
				break;
			}
			convertview = item;
			convertview.setTag(item);
		} else {
			if (getItemViewType(position) == TYPE_LOAD) {
				BaseExtraItem extItem = (BaseExtraItem) convertview.getTag();
				extItem.setType(mNotice.getType());
				return convertview;
			} else {
				item = (BaseItem) convertview.getTag();
			}
		}
		// New or recycled, each content row is rebound to the current notice.
		item.setNotice(mNotice);
		return convertview;
	}

	public interface onItemClickListener {
		void onItemClick(String url);
	}

	public void setOnItemClickListener(onItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

}
