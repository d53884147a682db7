/*
 * Shows each PdaCscResponseDto as one row with a label/value FormEditText for every entry of its
 * main-node map, in the map's iteration order. Rows are cached by list position in sparseView, and
 * the recycled convertView is not used. The list is shared by reference with the owning activity.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.net.PdaCscResponseDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CscDynamicInfoAdapter extends BaseAdapter {

	private int startPos;

	/**
	 * 要显示的数据
	 */
	private List<PdaCscResponseDto> listData;
	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * Row views are cached by position instead of recycling convertView. A row's fields are
	 * created from the map size, and the row is rebuilt when that size changes.
	 */
	private SparseArray<View> sparseView;
	public CscDynamicInfoAdapter(Context contex, List<PdaCscResponseDto> listData) {
		mContext = contex;
		this.listData = listData;
		sparseView = new SparseArray<View>();
	}

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null or empty.
		return listData != null && listData.size() > 0 ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PdaCscResponseDto csc= listData.get(position);
		Map<String,String> nodeMap=csc.getMainNodes();

		View v = sparseView.get(position);
		// A cached row is reused only while its field count equals the current map size. Example:
		// a row cached with 4 fields and a map that now has 5 entries is rebuilt.
		if (v != null && nodeMap != null && ((PreprocessingHolder) v.getTag()).fetForm.length != nodeMap.size()) {
			v = null;
		}
		PreprocessingHolder holder = null;
		if (v == null) {
			LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_panel, null);
			holder = new PreprocessingHolder();
			convertView = layout;
			// With a null map, a freshly inflated, empty layout is returned without a tag and is
			// not cached. A later call for that position inflates again.
			if(nodeMap!=null){
				int len=nodeMap.size();
				holder.fetForm = new FormEditText[len];
				// The label of each field gets wrap-content width and a 5 pixel right margin.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(0, 0, 5, 0);
				for(int j=0;j<len;j++){
					holder.fetForm[j] = new FormEditText(mContext);
					holder.fetForm[j].getLabelView().setLayoutParams(params);
					layout.addView(holder.fetForm[j]);
				}
				convertView.setTag(holder);
				sparseView.put(position, convertView);
			}
		} else {
			convertView=v;
			holder = (PreprocessingHolder) convertView.getTag();
		}
		if(nodeMap!=null){
			Iterator<Map.Entry<String,String>> iter=nodeMap.entrySet().iterator();
			int len=nodeMap.size();
			int i=0;
			// The i < len bound keeps the index inside fetForm, whose length matches this map's
			// size.
			while(iter.hasNext()&&i<len){
				Map.Entry<String,String> entry=iter.next();
				holder.fetForm[i].setFormTvItem(entry.getKey(),entry.getValue());
				i++;
			}
			return convertView;
		}
		return convertView;
	}

	/**
	 * getView uses only fetForm. Its length records how many fields the row was built with.
	 */
	private class PreprocessingHolder {
		FormEditText fetFormZero;
		FormEditText fetFormOne;
		FormEditText fetFormTwo;
		FormEditText fetFormThree;
		FormEditText fetFormFour;
		FormEditText fetFormFive;
		FormEditText fetFormSix;
		FormEditText fetFormSeven;
		FormEditText fetFormEight;
		FormEditText fetFormNine;
		FormEditText fetFormTen;
		FormEditText fetFormEleven;
		FormEditText fetFormTwelve;
		FormEditText fetForm[];
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

}
