/*
 * Shows sub-order products as panels of form fields and reports a clicked product to an
 * OnSubProductClickListener. getView builds a LinearLayout of FormEditText rows, fills five of
 * them from the PubSubProductDto at that position, and records the product in sparseProduct under
 * its position. The row's click handler looks the product up there, so a click delivers whatever
 * product was last bound at that position. When no listener has been set, clicks do nothing.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.gims.PubSubProductDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.List;

/**
 * 子工单产品列表适配器
 */
public class BusinessSubProductAdapter extends BaseAdapter {
	private List<PubSubProductDto> listProducts;
	private Context mContext;
	/**
	 * Maps list position to product and is filled only in getView. It holds only positions that
	 * have been shown with a non-null product; SparseArray.get returns null for any other key, and
	 * that null reaches the listener.
	 */
	private SparseArray<PubSubProductDto> sparseProduct;
	private OnSubProductClickListener onSubProductClickListener;

	public BusinessSubProductAdapter(Context contex, List<PubSubProductDto> products) {
		this.mContext = contex;
		this.listProducts = products;
		sparseProduct = new SparseArray<PubSubProductDto>();

	}

	@Override
	public int getCount() {

		return listProducts == null ? 0 : listProducts.size();

	}

	@Override
	public Object getItem(int position) {
		return listProducts == null ? null : (listProducts.size() > 0 ? listProducts.get(position) : null);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		PreprocessingHolder preprocessingHolder;
		if (convertView == null) {
			// The layout_panel root is cast to LinearLayout. Ten FormEditText views are created,
			// but only Two through Six are added, in that order, so the panel shows them top to
			// bottom.
			LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_panel, null);
			preprocessingHolder = new PreprocessingHolder();
			preprocessingHolder.fetFormFour = new FormEditText(mContext);
			preprocessingHolder.fetFormFive = new FormEditText(mContext);
			preprocessingHolder.fetFormThree = new FormEditText(mContext);
			preprocessingHolder.fetFormTwo = new FormEditText(mContext);
			preprocessingHolder.fetFormOne = new FormEditText(mContext);
			preprocessingHolder.fetFormSix = new FormEditText(mContext);
			preprocessingHolder.fetFormSeven = new FormEditText(mContext);
			preprocessingHolder.fetFormEight = new FormEditText(mContext);
			preprocessingHolder.fetFormNine = new FormEditText(mContext);
			preprocessingHolder.fetFormTen = new FormEditText(mContext);
			layout.addView(preprocessingHolder.fetFormTwo);
			layout.addView(preprocessingHolder.fetFormThree);
			layout.addView(preprocessingHolder.fetFormFour);
			layout.addView(preprocessingHolder.fetFormFive);
			layout.addView(preprocessingHolder.fetFormSix);
			convertView = layout;
			convertView.setTag(preprocessingHolder);
		} else {
			preprocessingHolder = (PreprocessingHolder) convertView.getTag();
		}
		// A new listener is set on each bind so it captures the current pos; a recycled view
		// therefore reports the product at the position it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSubProductClickListener != null) {
					onSubProductClickListener.onProductClick(sparseProduct.get(pos));
				}
			}
		});

		PubSubProductDto productDto = listProducts.get(pos);
		// A null entry skips both the field binding and the sparseProduct record.
		if (productDto != null) {
			preprocessingHolder.fetFormTwo.setFormTvItem(mContext.getString(R.string.label_product_code), productDto.getProductCode());
			preprocessingHolder.fetFormThree.setFormTvItem(mContext.getString(R.string.label_product_account), productDto.getBusinessCode());
			preprocessingHolder.fetFormFour.setFormTvItem(mContext.getString(R.string.label_product_type), productDto.getServiceType());
			preprocessingHolder.fetFormFive.setFormTvItem(mContext.getString(R.string.label_businessType), productDto.getIsbuilt());
			preprocessingHolder.fetFormSix.setFormTvItem(mContext.getString(R.string.label_plattype), productDto.getPlatType());
			// Recorded after binding, so a click on this row returns this same product object.
			sparseProduct.put(pos, productDto);
		}
		return convertView;

	}

	public OnSubProductClickListener getOnSubProductClickListener() {
		return onSubProductClickListener;
	}

	public void setOnSubProductClickListener(OnSubProductClickListener onSubProductClickListener) {
		this.onSubProductClickListener = onSubProductClickListener;
	}

	/**
	 * Implemented by the caller and passed in through setOnSubProductClickListener; it receives
	 * the product from sparseProduct, which can be null.
	 */
	public interface OnSubProductClickListener {
		public void onProductClick(PubSubProductDto pubSubProductDto);
	}

	/*
	 * 配置单
	 */
	private class PreprocessingHolder {
		/**
		 * All ten views are created per panel, but only Two through Six are attached and filled.
		 */
		FormEditText fetFormTwo, fetFormThree, fetFormFour, fetFormFive, fetFormSix, fetFormSeven, fetFormEight, fetFormNine, fetFormTen;
		FormEditText fetFormOne;

	}

}
