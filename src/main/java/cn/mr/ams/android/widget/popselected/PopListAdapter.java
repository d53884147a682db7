/*
 * Adapts a list of strings for a popup selection list, putting each string in the text view of a
 * pop_list_item row and using the position as the item id.
 */
package cn.mr.ams.android.widget.popselected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.view.R;

import java.util.List;

/**
 * 弹出选择框的列表适配器
 */
public class PopListAdapter extends BaseAdapter {

	private Context context;
	private List<String> listStr;

	public PopListAdapter(Context context, List<String> listStr) {
		this.context = context;
		this.listStr = listStr;
	}

	@Override
	public int getCount() {
		// A null list reports zero items.
		return listStr != null ? listStr.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return listStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed; a recycled row is just given the
		// new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_list_item, null);
		}
		TextView tvItem = (TextView) convertView.findViewById(R.id.tv_pop_list_item);
		tvItem.setText(listStr.get(position));
		return convertView;
	}
}
