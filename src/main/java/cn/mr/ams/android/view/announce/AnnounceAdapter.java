/*
 * Turns a list of announcements into list rows. Each row shows a running number with the title,
 * and the publish time below it. setStartPos supplies the page offset, so numbering continues from
 * one page to the next.
 */
package cn.mr.ams.android.view.announce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.AnnouncementDto;
import cn.mr.ams.android.view.R;

import java.util.List;

/**
 * 公告列表适配器，每行显示序号、标题和发布时间
 */
public class AnnounceAdapter<T extends AnnouncementDto> extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<T> mData;
	/** 本页第一行在全部公告中的位置，用于行号 */
	private int startPos = 0;

	public AnnounceAdapter(Context context, List<T> mData) {
		mInflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are not reached for it.
		return null == mData ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled. Otherwise the recycled row's two text
			// views are simply overwritten.
			convertView = mInflater.inflate(R.layout.announce_info, null);
		}
		// Numbers start at 1 and take the page into account. With startPos 15, position 0 shows
		// "16、" before the title. A missing publish time leaves only the label.
		T announce = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_announce_info_title)).setText((startPos + position + 1) + "、"
				+ announce.getTitle());
		((TextView) convertView.findViewById(R.id.tv_announce_info_time)).setText("发布时间："
				+ (announce.getPublishTime() == null ? "" : announce.getPublishTime()));
		return convertView;
	}
}
