/*
 * Feeds a grid of menu entries, one per Permission, each showing the permission's name, its image
 * resource as background and an optional count badge. getView ignores the recycled view offered by
 * the grid and keeps its own view per position in mapPosView, then rebinds text, image and badge
 * on every call. Badge counts come from mapModuleNum, matched to entries by name, and are re-read
 * on each getView, so calling setMapModuleNum and then notifyDataSetChanged refreshes them.
 */
package cn.mr.ams.android.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {
	/**
	 * Position-to-view cache; it is never cleared here, so a position keeps its view even when
	 * listItems changes.
	 */
	Map<Integer, View> mapPosView = new HashMap<Integer, View>();
	private Context context;
	private ArrayList<Permission> listItems;

	public MenuAdapter(Context con, ArrayList<Permission> items) {
		context = con;
		listItems = items;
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
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are cached per position rather than recycled
		convertView = mapPosView.get(position);
		
		Permission perm = listItems.get(position);

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( 
							R.layout.layout_patrol_test_grid_item, null);
			holder.tvMenuItemText=(TextView)convertView
					.findViewById(R.id.tv_patrol_test_grid_item_text);
			holder.imgvMenuItemImage=(ImageView) convertView
					.findViewById(R.id.iv_patrol_test_grid_item_image); 
			holder.tvMenuItemContentNum=(TextView) convertView
					.findViewById(R.id.tv_menu_item_content_num);
			convertView.setTag(holder);

			mapPosView.put(position, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvMenuItemText.setText(perm.getName());
		holder.imgvMenuItemImage.setBackgroundResource(perm.getImg());
		// Hidden first, so a cached view drops a badge whose count has fallen to zero or whose
		// entry is gone.
		holder.tvMenuItemContentNum.setVisibility(View.GONE);
		if(getMapModuleNum()!=null){
			// Every matching entry is applied in list order, so with duplicate names the last
			// positive count is the one shown.
			for(KeyValueDto<Integer> kvDto :getMapModuleNum()){
				// The badge is set only for a positive count.
				if(kvDto.getKey().equals(perm.getName()) && kvDto.getValue()!=null && kvDto.getValue()>0){
					Drawable shape = context.getResources().getDrawable(R.drawable.ic_notification_overlay);
					holder.tvMenuItemContentNum.setBackgroundDrawable(shape);
					holder.tvMenuItemContentNum.setText(StringUtils.toString(kvDto.getValue()));
					holder.tvMenuItemContentNum.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Name/count pairs for badges, compared with equals against each permission's name; null shows
	 * no badges.
	 */
	private List<KeyValueDto<Integer>> mapModuleNum ;
	
	public List<KeyValueDto<Integer>> getMapModuleNum() {
		return mapModuleNum;
	}

	public void setMapModuleNum(List<KeyValueDto<Integer>> mapModuleNum) {
		this.mapModuleNum = mapModuleNum;
	}


	/**
	 * Holds the three child views looked up once when a view is built, stored as that view's tag.
	 */
	static class ViewHolder {

		TextView tvMenuItemText,tvMenuItemContentNum;
		ImageView imgvMenuItemImage;

	}
}
