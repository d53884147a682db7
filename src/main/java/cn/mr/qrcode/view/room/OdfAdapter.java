/*
 * Adapts a list of SourceDataOdf entries to list rows that each show the entry's name and a
 * 1-based sequence number.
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
import cn.mr.qrcode.model.SourceDataOdf;

import java.util.List;

/**
 * odf列表模板
 */
class OdfAdapter extends BaseAdapter {
	/**
	 * The caller's list is stored by reference, so changes the caller makes show up when the list
	 * view is redrawn.
	 */
	public List<SourceDataOdf> odf;
	private Context context; // 上下文

	public OdfAdapter(List<SourceDataOdf> odf, Context context) {
		this.odf = odf;
		this.context = context;
	}

	@Override
	public int getCount() {
		return odf.size();
	}

	@Override
	public Object getItem(int position) {
		return odf.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater list_li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and convertView is ignored.
		LinearLayout layout = (LinearLayout) list_li.inflate(
				R.layout.layout_zxing_odf_list_by_room, null);

		TextView tv_odfname = (TextView) layout
				.findViewById(R.id.tv_zxing_item_odf_list_by_room_name);
		TextView tv_sequence = (TextView) layout
				.findViewById(R.id.tv_zxing_item_odf_list_by_room_sequence);

		tv_odfname.setText(odf.get(position).getName());
		// The sequence is the position plus one, so the first row shows 1.
		tv_sequence.setText(String.valueOf(position+1));
		return layout;
	}
}
