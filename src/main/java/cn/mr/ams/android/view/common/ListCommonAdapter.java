/*
 * Feeds a list widget with rows that are each a panel of mRows FormEditText fields, every field
 * followed by a dash line, and leaves all data filling to a caller-supplied OnPutDataListener.
 * getView builds a panel only when no recycled view is offered, keeps its field array in a
 * ViewHolder stored as the view's tag, and on every call hands that holder and the position to the
 * listener. Row count and label width must be set before panels are first built, because recycled
 * panels keep the field count and width they were made with.
 */
package cn.mr.ams.android.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.DashLineView;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

public class ListCommonAdapter<T> extends BaseAdapter{
	private Context mContext;
	private List<T> listData;
	/**
	 * Number of fields built per panel; it stays 0 with the two-argument constructor, which yields
	 * panels with no fields.
	 */
	private int mRows;

	private OnPutDataListener onPutDataListener;

	public static class ViewHolder {
		private FormEditText[] fetForm;

		public FormEditText[] getFetForm() {
			return fetForm;
		}

		public void setFetForm(FormEditText[] fetForm) {
			this.fetForm = fetForm;
		}
	}

	public ListCommonAdapter(Context context, List<T> listData) {
		this.mContext = context;
		this.listData = listData;
	}

	public ListCommonAdapter(Context context, List<T> listData, int rows) {
		this.mContext = context;
		this.listData = listData;
		this.mRows = rows;
	}
	
	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; otherwise it delegates to List.get.
		return listData.size() > 0 ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Label width in pixels for every field label; 0 leaves the labels at WRAP_CONTENT width.
	 */
	private int mWidth=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = (LinearLayout) ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_panel, null);
			viewHolder = new ViewHolder();
			viewHolder.fetForm=new FormEditText[mRows];
			
			// One LayoutParams object is shared by all labels in this panel, each with a 2-pixel
			// right margin.
			LinearLayout.LayoutParams _FormParams =new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_FormParams.rightMargin=2;
			if(getmWidth()!=0){
				_FormParams.width=getmWidth();
				
			}
			// Each field is followed by a 10-pixel-high dash line, so mRows of 3 adds six children
			// to the panel.
			for (int i = 0; i < mRows; i++) {
				viewHolder.fetForm[i] = new FormEditText(mContext);
				viewHolder.fetForm[i].getLabelView().setLayoutParams(_FormParams);
				((LinearLayout) convertView).addView(viewHolder.fetForm[i]);
				DashLineView mDashLine = new DashLineView(mContext);
				mDashLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 10));
				((LinearLayout) convertView).addView(mDashLine);
			}
			
			
			convertView.setTag(viewHolder);
		} else {
			// A recycled panel keeps the field array it was built with, so a later setRows call
			// does not resize it.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Without a listener the fields stay blank; the listener should index fields only below
		// getFetForm().length.
		if (onPutDataListener != null) {
			onPutDataListener.putData(viewHolder, position);
		}

		return convertView;
	}

	public int getRows() {
		return mRows;
	}

	public void setRows(int rows) {
		this.mRows = rows;
	}

	public void setOnPutDataListener(OnPutDataListener onPutDataListener) {
		this.onPutDataListener = onPutDataListener;
	}

	public interface OnPutDataListener {
		void putData(ViewHolder viewHolder, int position);
	}

	public int getmWidth() {
		return mWidth;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}
}
