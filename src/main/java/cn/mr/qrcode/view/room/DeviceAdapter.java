/*
 * Renders each Device as a list row showing a 1-based sequence number and the device name,
 * inflating the row layout through the given context.
 */
package cn.mr.qrcode.view.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.Device;

import java.util.List;

class DeviceAdapter extends BaseAdapter{

	/**
	 * Public and used as passed in; a null list makes getCount throw, so callers must supply a
	 * list.
	 */
	public List<Device> dv;
	private Context context;

	public DeviceAdapter(List<Device> data, Context context) {
		this.dv = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return dv.size();
	}

	@Override
	public Object getItem(int position) {
		return dv.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no recycled view is
		// reused.
		LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_zxing_device_list_by_room, null);
		TextView tv_name = (TextView) linearLayout
				.findViewById(R.id.tv_zxing_item_device_list_by_room_name);
		TextView tv_sequence = (TextView) linearLayout
				.findViewById(R.id.tv_zxing_item_device_list_by_room_sequence);
		// Concatenating an empty string turns a null name into the text "null" instead of
		// throwing.
		tv_name.setText(dv.get(position).getName() + "");
		tv_sequence.setText(String.valueOf(position + 1));

		return linearLayout;
	}
}
