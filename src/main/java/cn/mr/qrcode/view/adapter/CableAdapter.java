/*
 * Adapts a list of cable name strings to rows with a one-based sequence number and the name. The
 * list is used as given, so it must be non-null before getCount is called.
 */
package cn.mr.qrcode.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.view.R;

import java.util.List;

/**
 * 光缆列表适配器
 */
public class CableAdapter extends BaseAdapter {
	
	public List<String> cables;
	private Context context;

	public CableAdapter(List<String> cables,Context context) {
		this.cables = cables;
		this.context = context;
	}

	public int getCount() {
		return cables.size();
	}

	public Object getItem(int position) {
		return cables.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so no rows are reused.
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		  
		   LinearLayout layout;  
		   layout = (LinearLayout) li.inflate(R.layout.layout_zxing_cable_list, null);  
			TextView tv_cablelistinfo=(TextView)layout.findViewById(R.id.tv_zxing_item_cable_name);
			tv_cablelistinfo.setText(String.valueOf(cables.get(position)));
			TextView tv_sequence=(TextView)layout.findViewById(R.id.tv_zxing_item_cable_sequence);
			// Position 0 is shown as "1".
			tv_sequence.setText(String.valueOf(position + 1));
		return layout;
	}
}
