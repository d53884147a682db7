/*
 * Lists a sequence of string maps, each shown as one panel with at most SHOW_AMOUNT label/value
 * fields in map iteration order plus a trailing dash line. getView ignores the convertView it is
 * offered, instead keeping the panel built for each position in sparseView, reusing it on later
 * calls and refilling its fields every time. A map larger than the cap gets a click handler that
 * passes the whole map to OnMoreDataListener, so the caller can show the rest. The caches are
 * never cleared here, so a position keeps the field count it was first built with.
 */
package cn.mr.ams.android.view.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.DashLineView;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListKeyValueAdapter extends BaseAdapter {
	/**
	 * Cap on fields per panel; a 14-entry map shows only its first 10 entries.
	 */
	private final int SHOW_AMOUNT = 10;
	private Context mContext;
	private List<LinkedHashMap<String, String>> listData;
	private SparseArray<View> sparseView;
	private SparseArray<Integer> sparseRows;
	private OnMoreDataListener onMoreDataListener;

	public static class ViewHolder {
		private FormEditText[] fetForm;
		public FormEditText[] getFetForm() {
			return fetForm;
		}

		public void setFetForm(FormEditText[] fetForm) {
			this.fetForm = fetForm;
		}
	}

	public ListKeyValueAdapter(Context context,
			List<LinkedHashMap<String, String>> listData) {
		this.mContext = context;
		this.listData = listData;
		sparseView = new SparseArray<View>();
		sparseRows = new SparseArray<Integer>();
	}


	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData.size() > 0 ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView;
		ViewHolder viewHolder;
		final LinkedHashMap<String, String> data = listData.get(position);
		// Views are cached per position, at most SHOW_AMOUNT rows each
		if (sparseView.get(position) == null) {
			mView = (LinearLayout) ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_panel, null);
			viewHolder = new ViewHolder();
			// For a null map nothing is built or cached, and the empty panel is returned.
			if (data != null) {
				// Field count example: a 4-entry map builds 4 fields, a 25-entry map is clamped to
				// 10.
				int size = data.size();
				if (size > SHOW_AMOUNT) {
					size = SHOW_AMOUNT;
				}
				sparseRows.put(position, size);
				viewHolder.fetForm = new FormEditText[size];
				for (int i = 0; i < size; i++) {
					viewHolder.fetForm[i] = new FormEditText(mContext);
					((LinearLayout) mView).addView(viewHolder.fetForm[i]);
				}
				mView.setTag(viewHolder);
				// Cached by position, not by the recycled view, so each position owns its panel
				// for the adapter's lifetime.
				sparseView.put(position, mView);
			}else{
				return mView;
			}
		} else {
			mView = sparseView.get(position);
			viewHolder = (ViewHolder) mView.getTag();
		}

		// Refilling runs on every call, so a map changed in place since its panel was built shows
		// its current entries, bounded by the cached field array.
		if (data != null) {
			int size = data.size();
			if (size > SHOW_AMOUNT) {
				// A fresh click handler replaces the previous one on each call, and the listener
				// is read at click time, so setOnMoreDataListener can be called after rows exist.
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onMoreDataListener != null) {
							onMoreDataListener.onMore(data);
						}
					}
				});
				size = SHOW_AMOUNT;
			}

			Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
			int i = 0;
			// The length check guards a map that grew after its panel was built: 3 cached fields
			// and 8 entries shows only the first three.
			while (iter.hasNext() && i < size && i < viewHolder.fetForm.length) {
				Map.Entry<String, String> entry = iter.next();
				viewHolder.fetForm[i].setFormTvItem(entry.getKey(), entry.getValue());
				i++;
			}
			// The dash line is appended only when the last child is not already one, so repeated
			// calls on a cached panel add it once; an empty map gives a panel holding just the
			// line.
			if (mView instanceof LinearLayout && !(((LinearLayout) mView).getChildAt(
					((LinearLayout) mView).getChildCount() - 1) instanceof DashLineView)) {
				DashLineView mDashLine = new DashLineView(mContext);
				mDashLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 10));
				((LinearLayout) mView).addView(mDashLine);
			}
		}
		
		return mView;
	}

	public void setOnMoreDataListener(OnMoreDataListener onMoreDataListener) {
		this.onMoreDataListener = onMoreDataListener;
	}

	public interface OnMoreDataListener {
		void onMore(Map<String, String> map);
	}
}
