/*
 * Turns a list of terminal box records into numbered list rows, each showing the record's name and
 * its 1-based position.
 */
package cn.mr.qrcode.view.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.TermBox;

import java.util.List;

/**
 * 终端盒适配器
 * 
 */
class TermBoxAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes to the caller's list show up after notifyDataSetChanged.
	 */
	public List<TermBox> tb;
	private Context context;

	public TermBoxAdapter(List<TermBox> termBoxes, Context context) {
		this.tb = termBoxes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return tb.size();
	}

	@Override
	public Object getItem(int position) {
		return tb.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}
	// 重写getView方法
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row for each call and ignores convertView.
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) li.inflate(
				R.layout.layout_zxing_term_box_list, null);
		
		TextView tv_name = (TextView) linearLayout
				.findViewById(R.id.tv_zxing_item_term_box_name);
		TextView tv_sequence = (TextView) linearLayout
				.findViewById(R.id.tv_zxing_item_term_box_sequence);

		tv_name.setText(tb.get(position).getName()+"");
		// Positions are 0-based, so the first row reads "1".
		tv_sequence.setText(String.valueOf(position+1));
		
		return linearLayout;
	}

}
