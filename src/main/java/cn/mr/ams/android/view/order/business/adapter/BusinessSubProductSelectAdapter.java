/*
 * Lists sub-products as checkable rows, each showing four label/value fields, and tracks the
 * selection by row position. Two SparseArrays keyed by position hold the selection state. One
 * holds the row's CheckBox and the other holds its product. The checkbox listener keeps both
 * arrays in step, and a tap on the row panel only toggles the checkbox. In radio mode, checking a
 * row first clears every earlier selection. getListProduct and getSubProduct read the selected
 * products back in ascending position order.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.gims.PubSubProductDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class BusinessSubProductSelectAdapter extends BaseAdapter {

	/**
	 * 是否为单选
	 */
	private boolean isRadioSelect = false;

	PreprocessingHolder holder = null;
	private Context mContext;
	private List<PubSubProductDto> listDevices;
	/**
	 * Maps row position to its CheckBox; whether a key is present is what getView and the panel
	 * click handler treat as "selected".
	 */
	private SparseArray<CheckBox> sparseCbSelect;
	/**
	 * Maps row position to the selected product; it is always updated together with
	 * sparseCbSelect.
	 */
	private SparseArray<PubSubProductDto> sparseProduct;

	public BusinessSubProductSelectAdapter(Context contex,
			List<PubSubProductDto> products) {
		this.mContext = contex;
		this.listDevices = products;
		sparseCbSelect = new SparseArray<CheckBox>();
		sparseProduct = new SparseArray<PubSubProductDto>();
	}

	@Override
	public int getCount() {
		return listDevices != null ? listDevices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (listDevices != null && listDevices.size() > 0) ? listDevices
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PubSubProductDto product = listDevices.get(position);
		final int pos = position;
		View view = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_terminal_fillback_item,
					null);
			holder = new PreprocessingHolder();

			holder.layoutPanel = (LinearLayout) view
					.findViewById(R.id.ll_terminal_info_panel);
			holder.cbSelect = (CheckBox) view
					.findViewById(R.id.cb_terminal_select);
			// The panel carries its checkbox as a tag, so the click handler can toggle it from the
			// clicked view alone.
			holder.layoutPanel.setTag(holder.cbSelect);

			holder.fetFormFour = new FormEditText(mContext);
			holder.fetFormFive = new FormEditText(mContext);
			holder.fetFormThree = new FormEditText(mContext);
			holder.fetFormTwo = new FormEditText(mContext);
			holder.fetFormOne = new FormEditText(mContext);

			holder.fetFormSix = new FormEditText(mContext);
			holder.fetFormSeven = new FormEditText(mContext);
			holder.fetFormEight = new FormEditText(mContext);
			holder.fetFormNine = new FormEditText(mContext);
			holder.fetFormTen = new FormEditText(mContext);

			// The order of these calls is the order the four fields appear in the panel: code,
			// account, type, business type.
			holder.layoutPanel.addView(holder.fetFormTwo);
			holder.layoutPanel.addView(holder.fetFormThree);
			holder.layoutPanel.addView(holder.fetFormFour);
			holder.layoutPanel.addView(holder.fetFormFive);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PreprocessingHolder) view.getTag();
		}

		// A new listener is attached on every bind, replacing the previous one, so pos and product
		// refer to the row being bound now. In radio mode a check first clears both maps, then
		// records this row; an uncheck removes the position from both maps.
		holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {// 单选方式
					if (isRadioSelect) {
						clearSelect();
					}
					sparseCbSelect.put(pos, holder.cbSelect);
					sparseProduct.put(pos, product);
				} else {
					sparseCbSelect.remove(pos);
					sparseProduct.remove(pos);
				}
			}
		});

		holder.layoutPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v.getTag();
				// Toggles by the map rather than the box's own state; setChecked then fires the
				// listener above, which updates the maps.
				if (sparseCbSelect.get(pos) != null) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			}
		});

		// Restores the checked state when a view is recycled for another position. The listener is
		// already attached, so a real state change here runs it and the maps are rewritten to
		// match.
		holder.cbSelect.setChecked((sparseCbSelect.get(pos) != null));

		if (product != null) {
			holder.fetFormTwo.setFormTvItem(
					mContext.getString(R.string.label_product_code),
					product.getProductCode());
			holder.fetFormThree.setFormTvItem(
					mContext.getString(R.string.label_product_account),
					product.getBusinessCode());
			holder.fetFormFour
					.setFormTvItem(
							mContext.getString(R.string.label_product_type),
							product.getServiceType());
			holder.fetFormFive.setFormTvItem(
					mContext.getString(R.string.label_businessType),
					product.getIsbuilt());
		}
		return view;
	}

	/**
	 * Returns the product at the lowest selected position, or null when nothing is selected; with
	 * rows 4 and 1 selected it returns row 1's product.
	 */
	public PubSubProductDto getSubProduct() {
		PubSubProductDto product = null;
		List<PubSubProductDto> listProduct = getListProduct();

		if (null != listProduct && !listProduct.isEmpty()) {
			product = listProduct.get(0);
		}

		return product;
	}

	/**
	 * SparseArray keeps its keys sorted, so walking by index yields ascending positions:
	 * selections made at 5 and then 2 come back as [p2, p5]. The result is a new list and is
	 * empty, not null, when nothing is selected.
	 */
	public List<PubSubProductDto> getListProduct() {
		List<PubSubProductDto> listProduct = new ArrayList<PubSubProductDto>();
		if (sparseProduct != null) {
			for (int i = 0; i < sparseProduct.size(); i++) {
				listProduct.add(sparseProduct.get(sparseProduct.keyAt(i)));
			}
			return listProduct;
		} else {
			return listProduct;
		}

	}

	private class PreprocessingHolder {
		LinearLayout layoutPanel;
		CheckBox cbSelect;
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
	}

	/**
	 * notifyDataSetChanged makes the visible rows rebind, and each rebind unchecks its box now
	 * that the map is empty.
	 */
	protected void clearSelect() {
		if (sparseCbSelect != null) {
			sparseCbSelect.clear();
			// 绘制屏幕
			notifyDataSetChanged();
			if (sparseProduct != null) {
				sparseProduct.clear();
			}
		}
	}
	
	public boolean isRadioSelect() {
		return isRadioSelect;
	}

	public void setRadioSelect(boolean isRadioSelect) {
		this.isRadioSelect = isRadioSelect;
	}
}
