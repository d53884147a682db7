/*
 * Adapts a list of SourceData to rows that show a 1-based index, the name and the distance. A null
 * list is replaced with an empty one, so getCount returns 0. A new row is inflated only when
 * convertView is null. Its three TextViews are then cached in a GeneralResHolder set as the row's
 * tag, so a recycled row skips the view lookups.
 */
package cn.mr.qrcode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.SourceData;

import java.util.ArrayList;
import java.util.List;

class GeneralResAdapter extends BaseAdapter {
	/**
	 * Public so that the list activity's click listener can read the clicked item and its
	 * qrcodesource.
	 */
	public List<SourceData> genRes;
	private LayoutInflater inflater;
	private Context context;

	public GeneralResAdapter(List<SourceData> genres, Context context) {
		this.genRes = genres;
		if (genRes == null)
			genRes = new ArrayList<SourceData>();
		this.context = context;
	}

	@Override
	public int getCount() {
		return genRes.size();
	}

	@Override
	public Object getItem(int position) {
		return genRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_position;
		TextView tv_resname;
		TextView tv_distance;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
				R.layout.layout_zxing_general_res_list,
					null);
			tv_position = (TextView) convertView
					.findViewById(R.id.tv_zxing_item_general_res_list_position);
			tv_resname = (TextView) convertView
					.findViewById(R.id.tv_zxing_item_general_res_list_name);
			tv_distance = (TextView) convertView
					.findViewById(R.id.tv_zxing_item_general_res_list_distance);
			convertView.setTag(new GeneralResHolder(tv_position, tv_resname,
					tv_distance));
		} else {
			// A recycled row always carries the holder set when it was inflated here.
			GeneralResHolder gr = (GeneralResHolder) convertView.getTag();
			tv_position = gr.tv_position;
			tv_resname = gr.tv_resname;
			tv_distance = gr.tv_distance;
		}
		// Shows position plus one, so the first row reads 1.
		tv_position.setText(String.valueOf(position + 1));
		tv_resname.setText(genRes.get(position).getName());
		tv_distance.setText(genRes.get(position).getDistance());
		return convertView;
	}

	private class GeneralResHolder {
		TextView tv_position;
		TextView tv_resname;
		TextView tv_distance;

		public GeneralResHolder(TextView tv_position, TextView tv_resname,
				TextView tv_distance) {
			this.tv_position = tv_position;
			this.tv_resname = tv_resname;
			this.tv_distance = tv_distance;
		}
	}

}
