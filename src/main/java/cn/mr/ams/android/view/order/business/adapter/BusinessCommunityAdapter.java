/*
 * Lists addresses as rows, each a check box plus two read-only form items (name and full address),
 * and keeps at most one row selected. getView binds each row and wires both the check box and the
 * surrounding panel to two SparseArrays keyed by list position. Checking a row calls clearSelect,
 * which empties both maps and requests a redraw before the new position is stored, so the redraw
 * unchecks any other row. getSelectAddress and getSelectAddresses read the selection back from
 * sparseAddress.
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

import cn.mr.ams.android.dto.gims.CapableAddressDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class BusinessCommunityAdapter extends BaseAdapter
{
	private Context context;

	private List<CapableAddressDto> listAddress;

	/**
	 * Check boxes of selected rows, keyed by position; the presence of a key is what marks a row
	 * as selected, both when binding and when the panel is clicked.
	 */
	private SparseArray<CheckBox> sparseCbSelect;

	/**
	 * Selected address per position, kept in step with sparseCbSelect by the check-box listener.
	 */
	private SparseArray<CapableAddressDto> sparseAddress;

	public BusinessCommunityAdapter(Context context,
			List<CapableAddressDto> listAddress)
	{
		this.context = context;
		this.listAddress = listAddress;
		this.sparseCbSelect = new SparseArray<CheckBox>();
		this.sparseAddress = new SparseArray<CapableAddressDto>();
	}

	@Override
	public int getCount()
	{
		return listAddress == null ? 0 : listAddress.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listAddress.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return listAddress.get(position).getId();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		final HolderView view;
		if (convertView == null)
		{
			view = new HolderView();
			LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.layout_panel_select, null);
			view.cbSelect = (CheckBox) ll
					.findViewById(R.id.cb_content_select);
			view.layoutPanel = (LinearLayout) ll
					.findViewById(R.id.ll_content_panel);
			view.communityOperationName = new FormEditText(context);
			view.communityFullAddr = new FormEditText(context);
			view.layoutPanel.addView(view.communityOperationName);
			view.layoutPanel.addView(view.communityFullAddr);
			// The panel carries its check box as its tag, so the click listener can reach the box
			// from the clicked view alone.
			view.layoutPanel.setTag(view.cbSelect);
			convertView = ll;
			convertView.setTag(view);
		} else
		{
			view = (HolderView) convertView.getTag();
		}
		final CapableAddressDto addr = listAddress.get(pos);
		// A new listener is attached on every bind so that it captures this row's pos and addr. It
		// must come before the setChecked below, because that call fires it when the reused box
		// changes state. Example: with row 1 selected, checking row 3 runs clearSelect, stores
		// only 3, and the redraw then unchecks row 1.
		view.cbSelect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							clearSelect();
							sparseCbSelect.put(pos, view.cbSelect);
							sparseAddress.put(pos, addr);
						} else
						{
							sparseCbSelect.remove(pos);
							sparseAddress.remove(pos);
						}

					}
				});
		view.layoutPanel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CheckBox cb = (CheckBox) v.getTag();
				// Toggles from the map rather than from the box state; setChecked then runs the
				// listener above, which updates the maps.
				if (sparseCbSelect.get(pos) != null)
				{
					cb.setChecked(false);
				} else
				{
					cb.setChecked(true);
				}

			}
		});
		// Restores this position's check state on a recycled view.
		view.cbSelect.setChecked(sparseCbSelect.get(pos) == null ? false
				: true);
		view.communityOperationName.setFormTvItem(
				R.string.label_address_name, addr.getName());
		view.communityFullAddr.setFormTvItem(
				R.string.label_community_address, addr.getFullName());

		return convertView;
	}

	/**
	 * Returns the selected address with the lowest position, or null when nothing is selected.
	 */
	public CapableAddressDto getSelectAddress()
	{
		CapableAddressDto product = null;
		List<CapableAddressDto> listProduct = getSelectAddresses();
		if (listProduct != null && !listProduct.isEmpty())
		{
			product = listProduct.get(0);
		}
		return product;
	}

	/**
	 * Collects selected addresses in ascending position order, because SparseArray keeps its keys
	 * sorted; returns an empty list, not null, when nothing is selected.
	 */
	public List<CapableAddressDto> getSelectAddresses()
	{
		List<CapableAddressDto> listProduct = new ArrayList<CapableAddressDto>();
		if (sparseAddress != null)
		{
			for (int i = 0; i < sparseAddress.size(); i++)
			{
				listProduct.add(sparseAddress.get(sparseAddress.keyAt(i)));
			}
			return listProduct;
		} 
		return listProduct;
	}

	/**
	 * Empties both maps; the redraw it requests is what clears the check marks on screen.
	 */
	protected void clearSelect()
	{
		if (sparseCbSelect != null)
		{
			sparseCbSelect.clear();
			notifyDataSetChanged();
			if (sparseAddress != null)
			{
				sparseAddress.clear();
			}
		}
	}

	class HolderView
	{
		LinearLayout layoutPanel;
		FormEditText communityOperationName;
		FormEditText communityFullAddr;
		CheckBox cbSelect;
	}
}
