/*
 * Adapts a list of Slingseg items to rows that show a one-based row number and the item's name.
 * Each row's two TextViews are cached in a holder stored as the view's tag, so a recycled row
 * skips the lookup.
 */
package cn.mr.qrcode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.Slingseg;

import java.util.ArrayList;
import java.util.List;

/**
 * 吊线段列表适配器
 */
class SlingAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	public List<Slingseg> genRes;
	private Context context;

	public SlingAdapter(List<Slingseg> genRes,Context context) {
		// A null list is replaced with an empty one, so getCount returns 0 instead of failing.
		this.genRes = genRes;
		if(genRes==null){
			this.genRes=new ArrayList<Slingseg>();
		}
		this.context = context;
	}

	public int getCount() {
		return genRes.size();
	}

	public Object getItem(int position) {
		return genRes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_position=null;
		TextView tv_resname=null;
		
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view, and its two TextViews are
			// found once and kept in the tag.
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.layout_zxing_line_res_list,
					null);
			tv_position = (TextView) convertView
					.findViewById(R.id.tv_zxing_item_line_res_list_position);
			tv_resname = (TextView) convertView.findViewById(R.id.tv_zxing_item_line_res_list_name);
			convertView.setTag(new GeneralResHolder(tv_position,tv_resname));
		}else{
			GeneralResHolder gr = (GeneralResHolder) convertView.getTag();
			tv_position=gr.tv_position;
			tv_resname=gr.tv_resname;
		}
		// Positions start at 0, so the first row shows "1".
		tv_position.setText(String.valueOf(position+1));
		tv_resname.setText(genRes.get(position).getName());	
		return convertView;
	}
	
	private class GeneralResHolder{
		TextView tv_position;
		TextView tv_resname;
		public GeneralResHolder(TextView tv_position,TextView tv_resname) {
			this.tv_position=tv_position;
			this.tv_resname=tv_resname;
		}
		
	}
}
