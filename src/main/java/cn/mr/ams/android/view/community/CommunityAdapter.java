/*
 * Binds rows of three or four text buffers to list item views with up to four text lines, using
 * one list entry per row. New row views are inflated once, and their TextViews are cached in a
 * CommunityViewHolder stored as the view's tag, so recycled views skip the lookups. Each
 * constructor call also replaces the class-wide isSelected map with a fresh all-false entry per
 * row index.
 */
package cn.mr.ams.android.view.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.view.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Integer layoutId;
	private List<List<StringBuffer>> mData;
	/**
	 * 存放list条目勾选状态
	 */
	public static Map<Integer, Boolean> isSelected;

	public CommunityAdapter(Context context,List<List<StringBuffer>> mData,Integer layoutId){
		mInflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.mData = mData;
		init();
	}
	
	/**
	 * isSelected is static, so building any CommunityAdapter resets the checked state that every
	 * other user of the field sees; with null data the map is left empty.
	 */
	private void init() {
		isSelected = new HashMap<Integer, Boolean>();
		if(null != mData){
			for (int i=0; i<mData.size(); i++) {
				isSelected.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		// Null data counts as zero rows, so the list shows nothing instead of failing.
		return null == mData ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null == mData ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityViewHolder holder;
		// A view reaching the else branch was made here earlier, so its tag is always a
		// CommunityViewHolder.
		if(null == convertView){
			holder = new CommunityViewHolder();
			convertView = mInflater.inflate(layoutId, null);
			holder.line_one_text = (TextView)convertView.findViewById(R.id.line_one_text);
			holder.line_two_text = (TextView)convertView.findViewById(R.id.line_two_text);
			holder.line_three_text = (TextView)convertView.findViewById(R.id.line_three_text);
			holder.line_four_text = (TextView)convertView.findViewById(R.id.line_four_text);
			convertView.setTag(holder);
		}else{
			holder = (CommunityViewHolder)convertView.getTag();
		}
		// Three entries hide the fourth line and four entries make it visible again, because a
		// recycled view may have hidden it. Other sizes set no text, so the view keeps whatever it
		// showed before.
		if(mData.get(position).size() == 3){
			holder.line_one_text.setText(mData.get(position).get(0));
			holder.line_two_text.setText(mData.get(position).get(1));
			holder.line_three_text.setText(mData.get(position).get(2));
			holder.line_four_text.setVisibility(View.GONE);
		}else if(mData.get(position).size() == 4){
			holder.line_one_text.setText(mData.get(position).get(0));
			holder.line_two_text.setText(mData.get(position).get(1));
			holder.line_three_text.setText(mData.get(position).get(2));
			holder.line_four_text.setText(mData.get(position).get(3));
			holder.line_four_text.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
