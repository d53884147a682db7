/*
 * Shows patrol points as checkable panels and tracks which ones are checked. Each panel holds a
 * checkbox beside a column of FormEditText rows for number, name, specifity, category, area and
 * distance in metres. Checking a box records the point and its checkbox in two SparseArrays keyed
 * by the point id; in radio mode a new check first clears both and redraws the list, so it
 * replaces the previous choice. getPatrolPoint and getListPatrolPoint read the choice back, and
 * selectedId lets the owner preselect a point that gets checked when its row is bound.
 */
package cn.mr.ams.android.view.hiddentrouble;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.PatrolPointDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class NearByPatrolPointAdapter extends BaseAdapter {
	private List<PatrolPointDto> listPatrolPoint;
	PreprocessingHolder holder = null;
	private Context mContext;
	/**
	 * Checkbox of each checked row, keyed by the point id as an int; getView uses membership here
	 * to restore a recycled row's checked state.
	 */
	private SparseArray<CheckBox> sparseCbSelect;
	/**
	 * Point of each checked row under the same key; getListPatrolPoint reads its selection from
	 * here.
	 */
	private SparseArray<PatrolPointDto> sparsePatrolPoint;
	/**
	 * Id to check when its row is bound; reset to -1 once that point is unchecked, or checked
	 * again in radio mode, so later binds go by the sparse arrays instead.
	 */
	private long selectedId;
	private int startPos;
	/**
	 * When true, checking a row drops every other selection first.
	 */
	private boolean isRadioSelect = false;

	public NearByPatrolPointAdapter(Context contex,List<PatrolPointDto> patrolPoints) {
		this.mContext = contex;
		this.listPatrolPoint = patrolPoints;
		this.sparseCbSelect = new SparseArray<CheckBox>();
		this.sparsePatrolPoint = new SparseArray<PatrolPointDto>();
	}

	@Override
	public int getCount() {
		return listPatrolPoint != null ? listPatrolPoint.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listPatrolPoint != null && listPatrolPoint.size() > 0 ? listPatrolPoint.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Six rows go into the content column, in display order: number, name, specifity,
		// category, area, distance.
		if (convertView == null) {
			LinearLayout panelLayout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_panel_select, null);
			LinearLayout layout = (LinearLayout) panelLayout.findViewById(R.id.ll_content_panel);
			holder = new PreprocessingHolder();
			holder.cbSelect = (CheckBox) panelLayout.findViewById(R.id.cb_content_select);
			holder.fetFormFour=new FormEditText(mContext);
			holder.fetFormFive= new FormEditText(mContext);
			holder.fetFormThree= new FormEditText(mContext);
			holder.fetFormTwo= new FormEditText(mContext);
			holder.fetFormOne= new FormEditText(mContext);
			holder.fetFormSix= new FormEditText(mContext);
			holder.fetFormSeven= new FormEditText(mContext);
			holder.fetFormEight= new FormEditText(mContext);
			holder.fetFormNine= new FormEditText(mContext);
			holder.fetFormTen= new FormEditText(mContext);
			
			layout.addView(holder.fetFormTen);
			layout.addView(holder.fetFormOne);
			layout.addView(holder.fetFormTwo);
			layout.addView(holder.fetFormThree);
			layout.addView(holder.fetFormFour);
			layout.addView(holder.fetFormFive);
			
			convertView = panelLayout;
			convertView.setTag(holder);
		} else {
			holder = (PreprocessingHolder) convertView.getTag();
		}
		final PatrolPointDto patrolPoint = listPatrolPoint.get(position);
		if (patrolPoint != null) {
			// Key for both sparse arrays and for the comparison with selectedId, taken from
			// getDataId through FormatUtils.toInt.
			final int ppId=FormatUtils.toInt(patrolPoint.getDataId());
			// The listener is set before setChecked below, so restoring a row's state also runs
			// it. Checking the row whose id equals selectedId registers it in sparsePatrolPoint,
			// which is how getPatrolPoint finds a preselected point.
			final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						// In radio mode the whole selection is dropped and the list redrawn before
						// this point is recorded.
						if (isRadioSelect) {
							clearSelect();
							if (selectedId == ppId) {
								selectedId = -1;
							}
						}
						sparseCbSelect.put(ppId,holder.cbSelect);
						sparsePatrolPoint.put(ppId, patrolPoint);
					} else {
						// Unchecking removes the point and cancels a pending preselect of it.
						sparseCbSelect.remove(ppId);
						sparsePatrolPoint.remove(ppId);
						if (selectedId == ppId) {
							selectedId = -1;
						}
					}
				}
			};
			holder.cbSelect.setOnCheckedChangeListener(listener);
			// If the reused checkbox is already checked, setChecked(true) would not fire the
			// listener, so it is called directly to record the point.
			if (ppId == selectedId) {
				if (holder.cbSelect.isChecked()) {
					listener.onCheckedChanged(holder.cbSelect, true);
				} else {
					holder.cbSelect.setChecked(true);
				}
			} else {
				// Other rows are checked exactly when their id is already recorded, which keeps
				// the state right after scrolling recycles panels.
				CheckBox cb = sparseCbSelect.get(ppId);
				holder.cbSelect.setChecked(cb != null ? true : false);
			}
			// Numbering example: startPos 10 and position 2 show "13、".
			holder.fetFormTen.setFormTvItem(getStartPos()+(position+1)+"、", "");
			holder.fetFormOne.setFormTvItem(mContext.getString(R.string.patrolpoint_label_name), patrolPoint.getName());
			holder.fetFormTwo.setFormTvItem(mContext.getString(R.string.patrolpoint_label_specifity), patrolPoint.getSpecifityText());
			holder.fetFormThree.setFormTvItem(mContext.getString(R.string.patrolpoint_label_category), patrolPoint.getCategoryName());
			holder.fetFormFour.setFormTvItem(mContext.getString(R.string.patrolpoint_label_belongarea), patrolPoint.getAreaText());
			// Distance is shown with a metre suffix after StringUtils.toString.
			holder.fetFormFive.setFormTvItem(mContext.getString(R.string.patrolpoint_label_distance),StringUtils.toString(patrolPoint.getDistance())+"米");
		}
		return convertView;
	}
	public void setSelectedId(long id){
		this.selectedId=id;
	}
	public long getSelecttedId(){
		return this.selectedId;
	}
	/**
	 * When several points are recorded, returns the one with the lowest id, since SparseArray
	 * keeps its keys sorted; null when none is recorded.
	 */
	public PatrolPointDto getPatrolPoint() {
		PatrolPointDto patrolPoint = null;
		List<PatrolPointDto> listSelected = getListPatrolPoint();
		if (listSelected != null && !listSelected.isEmpty()) {
			patrolPoint = listSelected.get(0);
		}
		return patrolPoint;
	}
	/**
	 * Builds a fresh list on each call in ascending key order, so changes to it leave the
	 * selection untouched.
	 */
	public List<PatrolPointDto> getListPatrolPoint() {
		List<PatrolPointDto> listSelected = new ArrayList<PatrolPointDto>();
		if (sparsePatrolPoint != null) {
			for (int i = 0; i < sparsePatrolPoint.size(); i++) {
				listSelected.add(sparsePatrolPoint.get(sparsePatrolPoint.keyAt(i)));
			}
			return listSelected;
		}
		return listSelected;
	}
	protected void clearSelect() {
		if (sparseCbSelect != null) {
			sparseCbSelect.clear();
			// The redraw makes visible rows rebind and uncheck unless their id is still recorded
			// or equals selectedId.
			notifyDataSetChanged();

			if (sparsePatrolPoint != null) {
				sparsePatrolPoint.clear();
			}
		}
	}
	public boolean isRadioSelect() {
		return isRadioSelect;
	}
	public void setRadioSelect(boolean isRadioSelect) {
		this.isRadioSelect = isRadioSelect;
	}
	private class PreprocessingHolder {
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
	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}
}
