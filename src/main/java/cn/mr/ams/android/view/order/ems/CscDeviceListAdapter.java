/*
 * Turns a list of PdaCscDeviceDto into numbered list rows. Each row is an inflated layout_panel
 * LinearLayout holding label/value FormEditText fields. A PreprocessingHolder is kept in the
 * view's tag, so a recycled convertView is refilled instead of rebuilt. The list is held by
 * reference, so in-place changes made by the owner appear after notifyDataSetChanged.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.net.PdaCscDeviceDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

public class CscDeviceListAdapter extends BaseAdapter {

	/**
	 * Offset added to each row's number, 0 unless setStartPos is called. Example: startPos 20
	 * makes position 0 show "21、".
	 */
	private int startPos;

	/**
	 * 要显示的数据
	 */
	private List<PdaCscDeviceDto> listData;
	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * Keeps the caller's list object itself, so later edits to it are seen here.
	 */
	public CscDeviceListAdapter(Context contex, List<PdaCscDeviceDto> listData) {
		mContext = contex;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list. An index out of range on a non-empty list
		// throws from List.get.
		return listData != null && listData.size() > 0 ? listData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreprocessingHolder holder = null;
		// A new row creates thirteen fields, but only fetFormZero, One, Four and Six are added to
		// the layout. Only these four are shown, in that order, even though Two and Five are also
		// filled below.
		if (convertView == null) {
			LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_panel, null);
			holder = new PreprocessingHolder();
			holder.fetFormFour = new FormEditText(mContext);
			holder.fetFormFive = new FormEditText(mContext);
			holder.fetFormThree = new FormEditText(mContext);
			holder.fetFormTwo = new FormEditText(mContext);

			holder.fetFormOne = new FormEditText(mContext);
			holder.fetFormSix = new FormEditText(mContext);
			holder.fetFormSeven = new FormEditText(mContext);
			holder.fetFormEight = new FormEditText(mContext);
			holder.fetFormNine = new FormEditText(mContext);
			holder.fetFormTen = new FormEditText(mContext);
			holder.fetFormZero = new FormEditText(mContext);
			holder.fetFormEleven = new FormEditText(mContext);
			holder.fetFormTwelve = new FormEditText(mContext);

			layout.addView(holder.fetFormZero);
			layout.addView(holder.fetFormOne);
			layout.addView(holder.fetFormFour);
			layout.addView(holder.fetFormSix);

			convertView = layout;
			// The holder is stored in the tag so the recycling branch can reach the fields without
			// another inflate.
			convertView.setTag(holder);
		} else {
			holder = (PreprocessingHolder) convertView.getTag();
		}
		// A null item leaves a recycled row showing the values of its previous item.
		PdaCscDeviceDto item = listData.get(position);
		if (item != null) {
			// The number field gets startPos + position + 1 followed by "、" as its label, and an
			// empty value.
			holder.fetFormZero.setFormTvItem(new StringBuilder().append(
					getStartPos() + (position + 1)).append("、").toString(), "");
			holder.fetFormOne.setFormTvItem(mContext
					.getString(R.string.label_csc_device), item.getNodeName());
			holder.fetFormTwo.setFormTvItem(mContext
					.getString(R.string.label_csc_device_type), item
					.getDeviceType());
			holder.fetFormFour.setFormTvItem(mContext
					.getString(R.string.label_csc_device_productor), item
					.getProductor());
			holder.fetFormFive.setFormTvItem(mContext
					.getString(R.string.label_csc_device_model), item
					.getDeviceModel());
			holder.fetFormSix.setFormTvItem(mContext
					.getString(R.string.label_csc_room), item.getRoomName());
		}
		return convertView;
	}

	/**
	 * Holds the field views of one row so that getView can refill them.
	 */
	private class PreprocessingHolder {
		FormEditText fetFormOne;
		FormEditText fetFormTwo;
		FormEditText fetFormThree;
		FormEditText fetFormFour;
		FormEditText fetFormFive;
		FormEditText fetFormSix;
		FormEditText fetFormSeven;
		FormEditText fetFormEight;
		FormEditText fetFormNine;
		FormEditText fetFormTen;
		FormEditText fetFormZero;
		FormEditText fetFormEleven;
		FormEditText fetFormTwelve;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

}
