/*
 * Adapts a list of CellDto into list rows, each showing a running number and the cell's name in an
 * inflated panel. Selection state lives in two SparseArrays: getListCellDto and getCellDto read
 * them, and clearSelect empties them. Row numbers are offset by startPos, so a caller paging
 * through results sets it before the list is drawn. Rows are recycled through a holder stored as
 * the view's tag.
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
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class NeNamePerformanceCellAdapter extends BaseAdapter {
	private boolean isRadioSelect = false;
	private Context mContext;
	private int startPos;
	private List<CellDto> listCell;
	/**
	 * Shared holder reference, reassigned on every getView call, so it only points at the row
	 * currently being bound.
	 */
	PreprocessingHolder holder = null;
	private long selectedId;
	// 可视化界面的图标
	private SparseArray<ImageView> sparseIvSelect;
	/**
	 * Selected cells keyed by int; getListCellDto returns its values in ascending key order.
	 */
	private SparseArray<CellDto> sparseProduct;

	public NeNamePerformanceCellAdapter(Context contex, List<CellDto> listCell) {
		super();
		this.mContext = contex;
		this.listCell = listCell;
		sparseIvSelect = new SparseArray<ImageView>();
		sparseProduct = new SparseArray<CellDto>();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list draws no rows instead of failing.
		return listCell != null ? listCell.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; with items present, an out-of-range position
		// still throws from List.get.
		return listCell != null && listCell.size() > 0 ? listCell.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart and callers must go by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout panelLayout;
		// A new row gets a freshly inflated panel holding only the number and name fields; a
		// recycled row reuses the holder stored in its tag, which is why setTag must follow the
		// inflate.
		if (convertView == null) {
			panelLayout = (LinearLayout) ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_panel, null);
			holder = new PreprocessingHolder();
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
			
			panelLayout.addView(holder.fetFormOne);
			panelLayout.addView(holder.fetFormTwo);
			convertView = panelLayout;
			convertView.setTag(holder);
		} else {
			holder = (PreprocessingHolder) convertView.getTag();
		}

		CellDto cell = listCell.get(position);
		if (cell != null) {

			// Numbers are 1-based and continue across pages: with startPos 20, position 0 shows
			// "21、".
			holder.fetFormOne.setFormTvItem(position + getStartPos() + 1 + "、",
					"");
			holder.fetFormTwo.setFormTvItem(
					mContext.getString(R.string.label_ems_cell_name),
					cell.getCellName());
		}
		return convertView;
	}

	public void setSelectedId(long id) {
		selectedId = id;
	}

	public long getSelecttedId() {
		return this.selectedId;
	}

	/**
	 * Returns the first selected cell in key order, or null when nothing is selected.
	 */
	public CellDto getCellDto() {
		List<CellDto> listProduct = getListCellDto();
		CellDto cell = null;
		if (listProduct != null && !listProduct.isEmpty()) {
			cell = listProduct.get(0);
		}
		return cell;
	}

	public List<CellDto> getListCellDto() {

		List<CellDto> listCell = new ArrayList<CellDto>();
		if (sparseProduct != null) {
			for (int i = 0; i < sparseProduct.size(); i++) {
				listCell.add(sparseProduct.get(sparseProduct.keyAt(i)));
			}
			return listCell;
		}
		return listCell;
	}

	/**
	 * Clears the icons, redraws the list, then drops the selected cells; nothing is cleared when
	 * sparseIvSelect is null.
	 */
	protected void clearSelect() {
		if (sparseIvSelect != null) {
			sparseIvSelect.clear();
			this.notifyDataSetChanged();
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

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	private static class PreprocessingHolder {
		LinearLayout layout;
		ImageView ivSelect;
		FormEditText fetFormThree;
		FormEditText fetFormFour;
		FormEditText fetFormFive;
		FormEditText fetFormOne;
		FormEditText fetFormTwo;

		FormEditText fetFormSix;
		FormEditText fetFormSeven;
		FormEditText fetFormEight;
		FormEditText fetFormNine;
		FormEditText fetFormTen;

	}

}
