package cn.mr.qrcode.view.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.YPackage;

import java.util.List;

/**
 * Adapter that shows one row per YPackage in the list it is given. It keeps that list by
 * reference, so changes made to the same list appear after notifyDataSetChanged().
 */
class VeneerAdapter extends BaseAdapter {

	// 数据列表集合
	public List<YPackage> yp;
	// 上下文
	private Context context;

	/**
	 * VeneerAdapter 构造方法
	 * 
	 * @param ps
	 *            数据列表集合
	 * @param context
	 *            上下文
	 */
	public VeneerAdapter(List<YPackage> ps, Context context) {
		super();

		this.yp = ps;
		this.context = context;
	}

	/**
	 * Returns the number of veneers in the adapter.
	 * 
	 * @return The number of veneers in the adapter.
	 */
	public int getCount() {
		// The list must be non-null before this adapter is attached to a view.
		return yp.size();
	}

	/**
	 * Each item in the adapter has an ID (index of the veneer) which is returned by this method.
	 * 
	 * @param index
	 *            The index of the veneer whose view id is wanted.
	 * 
	 * @return The view id for the indexed veneer.
	 */
	public long getItemId(int index) {
		// The id is just the position, so it only identifies an item while the list order stays
		// the same.
		return index;
	}

	public Object getItem(int index) {
		return yp.get(index);
	}

	/**
	 * Get a content View for an item in the adapter. An item is a component of the view of an item in the veneer
	 * list.
	 * 
	 * @param index
	 *            The index of the veneer view that should be returned.
	 * 
	 * @param convertView
	 *            A recycled view that can be used for one of the list item. This parameter is null when no recycling is
	 *            possible.
	 * 
	 * @param parent
	 *            The ViewGroup super View.
	 * 
	 * @return A View corresponding to the data at the specified position.
	 */
	public View getView(int index, View convertView, ViewGroup parent) {

		LinearLayout layout;

		// 注入布局文件
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused.
		layout = (LinearLayout) inflater.inflate(
				R.layout.layout_zxing_veneer_list,
				null);

		TextView tv_sequence = (TextView) layout.findViewById(R.id.tv_zxing_item_veneer_list_sequence);
		TextView tv_slot = (TextView) layout.findViewById(R.id.tv_zxing_item_veneer_list_slot);
		TextView tv_pt = (TextView) layout.findViewById(R.id.tv_zxing_item_veneer_list_pt);
		TextView tv_pn = (TextView) layout.findViewById(R.id.tv_zxing_item_veneer_list_pn);

		// The sequence is 1-based, so index 0 shows as "1".
		tv_sequence.setText(String.valueOf(index + 1));
		// Each line is a label resource, a full-width colon, then the raw field. Concatenation
		// turns a null field into the text "null".
		tv_slot.setText(context.getResources().getString(R.string.zxing_veneer_slot) + "：" + yp.get(index).getSlot());
		tv_pt.setText(context.getResources().getString(R.string.zxing_veneer_type) + "：" + yp.get(index).getPackagetype());
		tv_pn.setText(context.getResources().getString(R.string.zxing_veneer_portno) + "：" + yp.get(index).getPortnumber());
		return layout;
	}
}
