/*
 * Turns a list of communities into rows. Each row holds one form field, labelled with a page-aware
 * running number and the community-name caption, with the community name as its value. setStartPos
 * moves the numbering for later pages.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.gims.CapableUptownDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

/**
 * 小区列表：每行显示序号和小区名称
 */
public class CommunityActivityAdapter extends BaseAdapter {

	/**
	 * Zero-based position of the first row within the whole result set. It stays 0 until
	 * setStartPos is called.
	 */
	private int startPos;

	/**
	 * 要显示的小区
	 */
	private List<CapableUptownDto> listData;
	/**
	 * 上下文
	 */
	private Context mContext;

	public CommunityActivityAdapter(Context context, List<CapableUptownDto> listData) {
		mContext = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FormEditText fetName;
		if (convertView == null) {
			// A new row is a panel layout with one FormEditText added. The field is stored as the
			// row's tag, so a recycled row reuses it without a lookup.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_panel, null);
			fetName = new FormEditText(mContext);
			layout.addView(fetName);
			convertView = layout;
			convertView.setTag(fetName);
		} else {
			// A recycled row must have been built by this method, because its tag is cast straight
			// to FormEditText.
			fetName = (FormEditText) convertView.getTag();
		}
		// With startPos 20 and position 4 the label starts "25、", followed by the name caption,
		// and the community name fills the field.
		CapableUptownDto item = listData.get(position);
		// 序号 = startPos + position + 1
		fetName.setFormTvItem((startPos + position + 1) + "、" + mContext.getString(R.string.label_uptown_name), item.getName());
		return convertView;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}
}
