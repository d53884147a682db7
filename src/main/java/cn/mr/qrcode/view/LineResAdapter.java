/*
 * Supplies a ListView with one row per Ductseg, showing its 1-based position and its name. getView
 * inflates the row layout only when no recycled view is passed in. It caches the row's two
 * TextViews in a GeneralResHolder tag, so recycled rows skip the findViewById lookups. genRes is
 * public so the hosting activity can read the item behind a clicked row.
 */
package cn.mr.qrcode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.Ductseg;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 管道资源Adapter
 * </pre>
 */
class LineResAdapter extends BaseAdapter {
	public List<Ductseg> genRes;
	private Context context;

	public LineResAdapter(List<Ductseg> genRes, Context context) {
		this.genRes = genRes;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (this.genRes == null) {
			this.genRes = new ArrayList<Ductseg>();
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return genRes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.genRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only names the same item while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_position;
		TextView tv_resname;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.layout_zxing_line_res_list, null);
			tv_position = (TextView) convertView
					.findViewById(R.id.tv_zxing_item_line_res_list_position);
			tv_resname = (TextView) convertView
					.findViewById(R.id.tv_zxing_item_line_res_list_name);
			// The tag is read back in the else branch below, so every inflated row must get its
			// holder here.
			convertView.setTag(new GeneralResHolder(tv_position, tv_resname));
		} else {
			GeneralResHolder gr = (GeneralResHolder) convertView.getTag();
			tv_position = gr.tv_position;
			tv_resname = gr.tv_resname;
		}
		// Positions are shown 1-based: row 0 reads "1".
		tv_position.setText(String.valueOf(position + 1));
		tv_resname.setText(genRes.get(position).getName());
		return convertView;
	}

	private LayoutInflater inflater;

	private class GeneralResHolder {
		TextView tv_position;
		TextView tv_resname;

		public GeneralResHolder(TextView tv_position, TextView tv_resname) {
			this.tv_position = tv_position;
			this.tv_resname = tv_resname;
		}
	}
}
