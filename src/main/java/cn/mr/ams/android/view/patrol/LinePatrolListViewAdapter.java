/*
 * Binds the row maps built by LinePatrolActivity.initList to the list item layout, one row per
 * map, with each of five values shown as text in its own TextView. Rows are recycled through a
 * ViewHolder kept as the view's tag, so the five findViewById lookups happen only when a row is
 * first inflated.
 */
package cn.mr.ams.android.view.patrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.view.R;

import java.util.HashMap;
import java.util.List;

public class LinePatrolListViewAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * This is the caller's list itself, not a copy, so changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> listItems;
	
	public LinePatrolListViewAdapter(Context con, List<HashMap<String, Object>> listItems) 
	{
		this.context = con;
		this.listItems = listItems;
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the maps carry no stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) 
		{
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's layout parameters from the item layout are
            // not applied.
            convertView = inflater.inflate(R.layout.layout_line_patrol_list_item, null);
            holder.tvLinePatrolIndex = (TextView)convertView.findViewById(R.id.tv_line_patrol_index);
            holder.tvLinePatrolName = (TextView)convertView.findViewById(R.id.tv_line_patrol_planname);
            holder.tvLinePatrolAllCount = (TextView)convertView.findViewById(R.id.tv_line_patrol_allcount);
            holder.tvLinePatrolFinishRate = (TextView)convertView.findViewById(R.id.tv_line_patrol_finish_rate);
            holder.tvLinePatrolNotFinishCount = (TextView)convertView.findViewById(R.id.tv_line_patrol_unfinishcount);
            convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every one of the five keys must be present and non-null, or toString throws; initList
		// always puts all five.
		HashMap<String, Object> map = listItems.get(position);
		holder.tvLinePatrolIndex.setText(map.get("text_lineinsp_index").toString());
		holder.tvLinePatrolName.setText(map.get("text_lineinsp_planname").toString());
		holder.tvLinePatrolAllCount.setText(map.get("text_lineinsp_allcount").toString());
		holder.tvLinePatrolFinishRate.setText(map.get("text_lineinsp_finishcount").toString());
		holder.tvLinePatrolNotFinishCount.setText(map.get("text_lineinsp_uninspectcount").toString());
		return convertView;
	}

	static class ViewHolder {
		TextView tvLinePatrolIndex;
        TextView tvLinePatrolName;
        TextView tvLinePatrolAllCount;
        TextView tvLinePatrolFinishRate;
        TextView tvLinePatrolNotFinishCount;
	}
	
}
