/*
 * Shows each terminal device as a read-only panel of five form items: class, provide mode,
 * isbuilt, manufacturer and model, in that order on screen. getView reuses the panel and its
 * FormEditText children through a holder stored as the view's tag. Values go to setFormTvItem
 * exactly as the DTO returns them, with no mapping to descriptions.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

public class BusinessDeviceInfoAdapter extends BaseAdapter
{
	private Context mContext;

	private List<PubDeviceInfoDto> listDevices;

	public BusinessDeviceInfoAdapter(Context contex,
			List<PubDeviceInfoDto> products)
	{
		this.mContext = contex;
		this.listDevices = products;
	}

	@Override
	public int getCount()
	{
		return listDevices != null ? listDevices.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Null for a null or empty list, otherwise the device at position.
		return listDevices != null && listDevices.size() > 0 ? listDevices
				.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		PreprocessingHolder holder = null;
		View view = convertView;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout's root must be a LinearLayout, since the items are added to it through a
			// cast.
			view = inflater.inflate(R.layout.layout_panel, null);
			holder = new PreprocessingHolder();
			// Only forms one to five are attached below, and only they are filled in the bind
			// step.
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
			((LinearLayout) view).addView(holder.fetFormOne);
			((LinearLayout) view).addView(holder.fetFormTwo);
			((LinearLayout) view).addView(holder.fetFormThree);
			((LinearLayout) view).addView(holder.fetFormFour);
			((LinearLayout) view).addView(holder.fetFormFive);
			// Stored as the tag so that a recycled view skips inflation and item creation.
			view.setTag(holder);
		} else
		{
			holder = (PreprocessingHolder) view.getTag();
		}
		// Bound on every call; a null entry leaves the fields as the reused view last showed them.
		PubDeviceInfoDto product = listDevices.get(pos);
		if (product != null)
		{
			holder.fetFormOne.setFormTvItem(mContext
					.getString(R.string.label_termdevice_name),
					product.getTerminalClass());
			holder.fetFormTwo.setFormTvItem(mContext
					.getString(R.string.label_termdevice_providemode),
					product.getTerminalProvideMode());
			holder.fetFormThree.setFormTvItem(mContext
					.getString(R.string.label_termdevice_opttype),
					product.getIsbuilt());
			holder.fetFormFour.setFormTvItem(mContext
					.getString(R.string.label_termdevice_manufacturer),
					product.getManufacturer());
			holder.fetFormFive.setFormTvItem(
					mContext.getString(R.string.label_termdevice_model),
					product.getTerminalModel());
		}
		return view;
	}

	private class PreprocessingHolder
	{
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

	}
}
