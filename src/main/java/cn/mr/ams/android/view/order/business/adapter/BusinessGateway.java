/*
 * Displays gateway devices as read-only panels of five form items: manufacturer, terminal info,
 * model, terminal class and provide mode, in that order on screen. Each new row inflates
 * layout_panel, appends the items and keeps them in a holder tagged on the view, so recycled rows
 * only rebind values.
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

public class BusinessGateway extends BaseAdapter
{
	private Context mContext;

	private List<PubDeviceInfoDto> devices;

	public BusinessGateway(Context contex, List<PubDeviceInfoDto> devices)
	{
		this.mContext = contex;
		this.devices = devices;
	}

	@Override
	public int getCount()
	{
		return devices != null ? devices.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Null for a null or empty list, otherwise the device at position.
		return devices != null && devices.size() > 0 ? devices.get(position)
				: null;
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
		BusinessGateAwayHolder holder = null;
		View view = convertView;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The casts below require layout_panel's root to be a LinearLayout.
			view = inflater.inflate(R.layout.layout_panel, null);
			holder = new BusinessGateAwayHolder();
			holder.fetTerminalName = new FormEditText(mContext);
			holder.fetTerminalWorkMode = new FormEditText(mContext);
			holder.fetTerminalModel = new FormEditText(mContext);
			holder.fetTerminalDetail = new FormEditText(mContext);
			// The order of the addView calls below, not the order of the field declarations, sets
			// the order on screen.
			holder.fetManufacturer = new FormEditText(mContext);
			((LinearLayout) view).addView(holder.fetManufacturer);
			((LinearLayout) view).addView(holder.fetTerminalDetail);
			((LinearLayout) view).addView(holder.fetTerminalModel);
			((LinearLayout) view).addView(holder.fetTerminalName);
			((LinearLayout) view).addView(holder.fetTerminalWorkMode);
			view.setTag(holder);
		} else
		{
			holder = (BusinessGateAwayHolder) view.getTag();
		}
		// A null device skips binding, so the reused row keeps its previous values.
		PubDeviceInfoDto device = devices.get(pos);
		if (device != null)
		{

			holder.fetManufacturer.setFormTvItem(
					mContext.getString(R.string.label_manufacturer),
					device.getManufacturer());
			holder.fetTerminalDetail.setFormTvItem(
					mContext.getString(R.string.label_teminalDetail),
					device.getTerminalInfo());
			holder.fetTerminalModel.setFormTvItem(
					mContext.getString(R.string.label_terminalModel),
					device.getTerminalModel());
			// The name row shows the terminal class value.
			holder.fetTerminalName.setFormTvItem(
					mContext.getString(R.string.label_terminalName),
					device.getTerminalClass());
			holder.fetTerminalWorkMode.setFormTvItem(
					mContext.getString(R.string.label_terminalWorkMode),
					device.getTerminalProvideMode());

		}
		return view;
	}

	private class BusinessGateAwayHolder
	{
		FormEditText fetTerminalName;
		FormEditText fetTerminalWorkMode;
		FormEditText fetTerminalModel;
		FormEditText fetManufacturer;
		FormEditText fetTerminalDetail;
	}
}
