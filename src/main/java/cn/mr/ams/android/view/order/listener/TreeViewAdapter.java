/*
 * Displays a flattened organisation tree as rows indented by level, each with an expand icon and a
 * selection checkbox. Expanding is left to an OnExpandClickListener, which receives the tapped
 * row's position. Selection is kept in orgSelected, keyed by typeDataId with the node text as
 * value. Ticking or unticking a node gives all its descendants in the list the same state through
 * recursionOrgSelect and then redraws, and the getters read the selection back as texts or as
 * keys.
 */
package cn.mr.ams.android.view.order.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.order.common.PdaOrgDto;
import cn.mr.ams.android.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeViewAdapter extends BaseAdapter {

	private List<PdaOrgDto> listOrgs;
	private Context mContext;
	private Map<String, String> orgSelected;	// 已经选择的节点

	public TreeViewAdapter(Context context, List<PdaOrgDto> list) {
		this.mContext = context;
		this.listOrgs = list;
		orgSelected = new HashMap<String, String>();
	}

	@Override
	public int getCount() {
		return listOrgs != null ? listOrgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listOrgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listOrgs.get(position).getDataId();
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Each call inflates a fresh row rather than reusing converView, so no listener left by
		// another row is attached to the checkbox.
		HolderView holderView = new HolderView();
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		converView = layoutInflater.inflate(R.layout.tree_org_content, null);
		holderView.ivExpandIcon = (ImageView) converView.findViewById(R.id.iv_tree_expand_icon);
		holderView.tvNodeName = (TextView) converView.findViewById(R.id.tv_tree_node_name);
		holderView.cbNodeSelect = (CheckBox) converView.findViewById(R.id.cb_tree_node_select);
		converView.setTag(holderView);
		
		final PdaOrgDto org = listOrgs.get(position);
		holderView.tvNodeName.setText(org.getText());
		int level = org.getLevel();
		// The left padding grows 25 pixels per level, so level 0 gives 25 and level 2 gives 75.
		holderView.ivExpandIcon.setPadding((level+1)*25, holderView.ivExpandIcon.getPaddingTop(), 
				0, holderView.ivExpandIcon.getPaddingBottom());
		// 展开图标
		if (!org.isLeaf() && !org.isExpanded()) {	// 父机构未展开
			holderView.ivExpandIcon.setImageResource(R.drawable.ic_orgination_collapse);
		} else if (!org.isLeaf() && org.isExpanded()) {	// 父机构展开
			holderView.ivExpandIcon.setImageResource(R.drawable.ic_orgination_expand);
		} else if (org.isLeaf()) {	// 叶子机构
			holderView.ivExpandIcon.setImageResource(R.drawable.ic_orgination_collapse);
			// Leaves keep the icon but make it INVISIBLE, so it still takes space and their names
			// line up with parent nodes at the same level.
			holderView.ivExpandIcon.setVisibility(View.INVISIBLE);
		}
		final int pos = position;
		holderView.ivExpandIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onExpandClickListener != null) onExpandClickListener.expand(pos);
			}
		});
		// 机构选中
		holderView.cbNodeSelect.setChecked((orgSelected.get(org.getTypeDataId()) == null) ? false : true);
		// The box is set before this listener is attached, so drawing a row changes no selection.
		// Only a user tap runs the cascade to children and the full redraw.
		holderView.cbNodeSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					orgSelected.put(org.getTypeDataId(), org.getText());
				} else {
					orgSelected.remove(org.getTypeDataId());
				}
				recursionOrgSelect(org);
				TreeViewAdapter.this.notifyDataSetChanged();
			}
		});
		
		return converView;
	}
	
	/**
	 * 遍历父子同时选中
	 * @param org
	 */
	private void recursionOrgSelect(PdaOrgDto org) {
		// Scans the whole list for children of org, meaning rows whose parentId equals org's
		// dataId. Each child gets the parent's current state, and the method then descends into
		// non-leaf children. For example, ticking A, whose child B has a child C, puts B, then
		// recurses on B and puts C; unticking A removes both. Ancestors are never changed, and a
		// descendant is reached only if it is present in listOrgs.
		for (PdaOrgDto orgDto : listOrgs) {
			if (org.getDataId() == orgDto.getParentId()) {
				if (orgSelected.get(org.getTypeDataId()) != null) {	// 父亲选中，孩子也选中
					orgSelected.put(orgDto.getTypeDataId(), orgDto.getText());
				} else {	// 父亲取消选中，孩子取消选中
					orgSelected.remove(orgDto.getTypeDataId());
				}
				// 是否为叶子节点
				if (!orgDto.isLeaf()) {	// 遍历其子节点
					recursionOrgSelect(orgDto);
				}
			}
		}
	}
	
	/**
	 * Returns the texts of the selected nodes in HashMap order, or an empty list when the map is
	 * empty or null.
	 */
	public List<String> getOrgText() {
		List<String> listText = new ArrayList<String>();
		if (orgSelected != null) {
			Set<Map.Entry<String, String>> entry = orgSelected.entrySet();
			Iterator<Map.Entry<String, String>> iter = entry.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> mapEntry = iter.next();
				listText.add(mapEntry.getValue());
			}
			return listText;
		} else {
			return listText;
		}
	}
	
	/**
	 * Returns the selected typeDataId keys in HashMap order, or an empty list.
	 */
	public List<String> getOrgTypeDataId() {
		List<String> listTypeData = new ArrayList<String>();
		if (orgSelected != null && !orgSelected.isEmpty()) {
			Set<Map.Entry<String, String>> entry = orgSelected.entrySet();
			Iterator<Map.Entry<String, String>> iter = entry.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> mapEntry = iter.next();
				listTypeData.add(mapEntry.getKey());
			}
			return listTypeData;
		} else {
			return listTypeData;
		}
	}
	
	/**
	 * Works like the no-argument form, but reads the keys of the given map instead of the
	 * adapter's own selection.
	 */
	public List<String> getOrgTypeDataId(Map<String, String> orgSelected) {
		List<String> listTypeData = new ArrayList<String>();
		if (orgSelected != null) {
			Set<Map.Entry<String, String>> entry = orgSelected.entrySet();
			Iterator<Map.Entry<String, String>> iter = entry.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> mapEntry = iter.next();
				listTypeData.add(mapEntry.getKey());
			}
			return listTypeData;
		} else {
			return listTypeData;
		}
	}
	
	/**
	 * Returns the field itself, so changes the caller makes show on the next redraw.
	 */
	public Map<String, String> getOrgSelected() {
		return orgSelected;
	}

	/**
	 * The rows reflect a replaced map only after they are redrawn.
	 */
	public void setOrgSelected(Map<String, String> orgSelected) {
		this.orgSelected = orgSelected;
	}
	
	private OnExpandClickListener onExpandClickListener;

	public OnExpandClickListener getOnExpandClickListener() {
		return onExpandClickListener;
	}

	public void setOnExpandClickListener(OnExpandClickListener onExpandClickListener) {
		this.onExpandClickListener = onExpandClickListener;
	}

	/**
	 * Called with the row's position when that row's expand icon is tapped.
	 */
	interface OnExpandClickListener {
		void expand(int position);
	}
	
	class HolderView {
		ImageView ivExpandIcon;
		TextView tvNodeName;
		CheckBox cbNodeSelect;
	}

}
