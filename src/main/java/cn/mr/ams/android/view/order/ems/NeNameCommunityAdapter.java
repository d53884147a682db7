/*
 * Backs a list of cells where one cell can be picked at a time. Each row shows a running number,
 * the cell name and a checkbox image. Tapping the checkbox or the row clears all earlier selection
 * and records the tapped cell under its integer cell id. getView then redraws each checkbox from
 * that record, and getListCellDto and getCellDto read the picked cells back out. startPos shifts
 * the shown numbering so paged lists keep counting on.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.net.CellDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class NeNameCommunityAdapter extends BaseAdapter
{
	private Context mContext;
	
	private List<CellDto> listCell;
	
	/**
	 * Shared by every row: it holds the holder of whichever row getView bound most recently, and
	 * the click listeners read it when they run.
	 */
	PreprocessingHolder holder = null;
	
	private long selectedId;
	
	private boolean isRadioSelect = false;
	
	/**
	 * Picked cells keyed by integer cell id; after any tap it holds at most one entry.
	 */
	private SparseArray<CellDto> sparseProduct;
	
	/**
	 * Checkbox views of picked cells under the same keys; getView only checks whether a key is
	 * present.
	 */
	private SparseArray<ImageView> sparseIvSelect;
	
	private int startPos;
	
	public NeNameCommunityAdapter(Context c , List<CellDto> listCell)
	{
		mContext = c;
		this.listCell = listCell;
		this.sparseIvSelect = new SparseArray<ImageView>();
		this.sparseProduct = new SparseArray<CellDto>();
	}

	@Override
	public int getCount()
	{
		return (listCell != null ? listCell.size() : 0);
	}

	@Override
	public Object getItem(int position)
	{
		// Null when the list is null or empty; otherwise an out-of-range position throws from
		// List.get.
		return (listCell != null && listCell.size() > 0 ? listCell.get(position) : null);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflate = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated only when no recycled view is offered; the fields built below
			// are created once per inflated view.
			convertView = inflate.inflate(R.layout.layout_panel_select2, null);

			holder = new PreprocessingHolder();
			
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_content_panel);
			
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_content_select);
			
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
			
			// The number field is added to the panel before the cell-name field, so it shows
			// first.
			holder.layout.addView(holder.fetFormOne);
			holder.layout.addView(holder.fetFormTwo);
			
			// The tag keeps the holder with the view, so a recycled view reuses its fields through
			// the getTag branch.
			convertView.setTag(holder);
		}
		else
		{
			holder = (PreprocessingHolder) convertView.getTag();
		}

		final CellDto cell = listCell.get(position);

		if (null != cell)
		{
			// The converted cell id is the key into both selection maps, so cells with equal ids
			// share one checked state.
			final int ppId = FormatUtils.toInt(cell.getCellId());

			// 渲染数据
			holder.ivSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					clearSelect();
					
					holder.ivSelect.setImageResource(R.drawable.ic_checkbox_checked);
					
					sparseIvSelect.put(ppId, holder.ivSelect);
					
					sparseProduct.put(ppId, cell);
				}
			});
			
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Same steps as the checkbox listener, so a tap anywhere on the row selects
					// the cell.
					clearSelect();
					
					holder.ivSelect.setImageResource(R.drawable.ic_checkbox_checked);
					
					sparseIvSelect.put(ppId, holder.ivSelect);
					
					sparseProduct.put(ppId, cell);
				}
			});

			// The image is set on every bind because a recycled view may still show the checked
			// state of an earlier cell.
			if (sparseIvSelect.get(ppId) == null)
			{
				holder.ivSelect.setImageResource(R.drawable.ic_checkbox_uncheck);
			}
			else
			{
				holder.ivSelect.setImageResource(R.drawable.ic_checkbox_checked);
			}
			// 设置数据项的显示值
			holder.fetFormOne.setFormTvItem(getStartPos() + position + 1 + "、", "");
			holder.fetFormTwo.setFormTvItem(mContext.getString(R.string.label_ems_cell_name), cell.getCellName());
		}

		return convertView;
	}
	public void setSelectedId(long selectedId){
		this.selectedId = selectedId;
	}
	
	public long getSelecttedId(){
		return this.selectedId;
	}
	
	/**
	 * Returns the first entry of getListCellDto, which is the single picked cell, or null when
	 * nothing is picked.
	 */
	public CellDto getCellDto(){
		CellDto dto = null;
		List<CellDto> listCell = getListCellDto();
		
		if(listCell != null && !listCell.isEmpty()){
			dto = listCell.get(0);
		}
		
		return dto;
	}
	
	/**
	 * Builds a new list on each call in ascending key order; it is empty, never null, when nothing
	 * is picked.
	 */
	public List<CellDto> getListCellDto(){
		List<CellDto> listCell = new ArrayList<CellDto>();
		
		if(this.sparseProduct != null){
			for (int i = 0; i < sparseProduct.size(); i++) {
				listCell.add(this.sparseProduct.get(sparseProduct.keyAt(i)));
			}
			
			return listCell;
		}
		
		return listCell;
	}
	
	/**
	 * Empties both maps and asks the list to redraw, so every row re-reads its checkbox state;
	 * callers put the new pick in afterwards.
	 */
	protected void clearSelect(){
		if(this.sparseIvSelect != null){
			this.sparseIvSelect.clear();
			notifyDataSetChanged();
			if(this.sparseProduct != null){
				this.sparseProduct.clear();
			}
		}
	}

	public boolean isRadioSelect()
	{
		return isRadioSelect;
	}

	public void setRadioSelect(boolean isRadioSelect)
	{
		this.isRadioSelect = isRadioSelect;
	}

	/**
	 * Caches the views of one row so getView need not look them up again.
	 */
	private static class PreprocessingHolder
	{
		LinearLayout layout;
		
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
		ImageView ivSelect;
	}

	public int getStartPos()
	{
		return startPos;
	}

	/**
	 * Set before data is shown so the row numbers continue from the page start.
	 */
	public void setStartPos(int startPos)
	{
		this.startPos = startPos;
	}
	
}
