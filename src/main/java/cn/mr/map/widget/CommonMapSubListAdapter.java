package cn.mr.map.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mr.map.realcommonbaidumapandroidnew.R;

import java.util.List;

public class CommonMapSubListAdapter extends BaseAdapter {

	Context context;
	List<String> listStr;

	public CommonMapSubListAdapter(Context cx, List<String> list) {
		context = cx;
		listStr = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return listStr != null ? listStr.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return listStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow rows, not the strings in them.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Recycled rows keep their HolderView in the tag, so findViewById runs once per inflated
		// row.
		if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_map_subtitle_list_item, null);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.imgv_subtitle_item_status);
    		holder.tvItem = (TextView) convertView.findViewById(R.id.tv_subtitle_list_item);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
		String text = listStr.get(position);
		holder.tvItem.setText(text);
		// The row's string is put on the text view so code holding only that view can read it
		// back.
		holder.tvItem.setTag(listStr.get(position));
		return convertView;
	}

	class HolderView {
		ImageView ivStatus;
		TextView tvItem;
	}

}
