/*
 * Adapts a tree of inspection template categories to an expandable list. Top-level categories
 * (level 1) become groups, and every group has exactly one child view. That child view stacks the
 * group's own template items above the panels for its direct subcategories, then fills the widgets
 * from the instance item values. getGroupCount rebuilds the group list and getChildrenCount caches
 * each group's subcategories, so both must run before the view getters. Each built child view is
 * stored by group position. getInstanceValue later reads the entered values back from those stored
 * views into the same instance item objects and returns that list.
 */
package cn.mr.ams.android.view.patrol;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.webgis.patrol.instance.InspInstanceItemDto;
import cn.mr.ams.android.dto.webgis.patrol.template.InspTemCategoryDto;
import cn.mr.ams.android.dto.webgis.patrol.template.InspTemItemDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.exception.UnsupportedWidgetException;
import cn.mr.ams.android.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InspTemplateAdapter extends BaseExpandableListAdapter {

	private static final int LEVEL_TOP = 1;
	/** 顶级类别 */
	private List<InspTemCategoryDto> listGroupCategory;
	/** 模版项树形数据 */
	private List<InspTemCategoryDto> listTemCategory;
	/** 所有巡检项（非树形） */
	private List<InspInstanceItemDto> listInstanceItem;
	/** 上下文 */
	private Context mContext;
	/** 层面布局 */
	private LayoutInflater mLayoutInfalter;
	/** ChildView的Holder */
	private SparseArray<View> sparseCategoryView = new SparseArray<View>();
	/** 工具类 */
	private InspectionLayoutWrapper inspLayoutWrapper;

	private boolean isEditable;

	/** 子类 */
	private SparseArray<List<InspTemCategoryDto>> sparseChildCategory;

	/**
	 * The holder is shared by every getChildView call, and each call overwrites layoutPanel, so it
	 * only refers to the most recently built child.
	 */
	HolderView holder = new HolderView();

	public InspTemplateAdapter(List<InspTemCategoryDto> listTemCategory,
			List<InspInstanceItemDto> listInstanceItem, Context context) {
		this.listTemCategory = listTemCategory;
		this.listInstanceItem = listInstanceItem;
		this.mContext = context;
		// Null inputs become empty lists, so the counting and value loops below never meet null.
		if (this.listTemCategory == null) {
			this.listTemCategory = new ArrayList<InspTemCategoryDto>();
		}
		if (this.listInstanceItem == null || listInstanceItem.isEmpty()) {
			this.listInstanceItem = new ArrayList<InspInstanceItemDto>();
		}
		mLayoutInfalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inspLayoutWrapper = new InspectionLayoutWrapper(context);
		sparseChildCategory = new SparseArray<List<InspTemCategoryDto>>();
	}

	@Override
	public int getGroupCount() {
		// The list is rebuilt on every call. getChildrenCount, getGroupView and getChildView all
		// index into it, so it has to be filled before they run.
		listGroupCategory = new ArrayList<InspTemCategoryDto>();
		for (InspTemCategoryDto dto : listTemCategory) {
			if (LEVEL_TOP == dto.getLevel()) {
				listGroupCategory.add(dto);
			}
		}
		return listGroupCategory.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<InspTemCategoryDto> listCategoryDto = new ArrayList<InspTemCategoryDto>();
		for (InspTemCategoryDto categoryDto : listTemCategory) {
			// A category is a child of the group when its parent id equals the group category's
			// dataId. Categories with no parent id are skipped.
			if (categoryDto.getParentTemCategoryId() != null
					&& (categoryDto.getParentTemCategoryId().longValue() == listGroupCategory
							.get(groupPosition).getDataId().longValue())) {
				listCategoryDto.add(categoryDto);
			}
		}
		// The result is cached so getChildView can read the group's subcategories without scanning
		// again.
		sparseChildCategory.put(groupPosition, listCategoryDto);
		// One child per group: that single view holds all of the group's items and subcategories.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(
					R.layout.layout_expandable_group_item, null);
			holder.tvGroupTitle = (TextView) convertView
					.findViewById(R.id.expandable_group_title);
			holder.imGroupIcon = (ImageView) convertView
					.findViewById(R.id.expandable_group_icon);
			// The group row is full width and 33 pixels high.
			convertView
					.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.FILL_PARENT, 33));
			convertView.setTag(holder);
		} else {
			holder = ((HolderView) convertView.getTag());
		}
		// The icon reflects the expanded state and is reset on every bind, because recycled rows
		// keep the previous icon.
		if (isExpanded) { // ture is Expanded or false is not isExpanded
			holder.imGroupIcon
					.setImageResource(R.drawable.ic_expandable_gather);
		} else {
			holder.imGroupIcon.setImageResource(R.drawable.ic_expandable_todo);
		}
		holder.tvGroupTitle.setText(listGroupCategory.get(groupPosition)
				.getName());
		holder.tvGroupTitle.setTextColor(Color.WHITE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored. A new layout is inflated each time, so every child starts from
		// an empty panel.
		LinearLayout itemView = (LinearLayout) mLayoutInfalter.inflate(
				R.layout.layout_expandable_item, null);
		holder.layoutPanel = (LinearLayout) itemView
				.findViewById(R.id.expandable_layout_panel_content);
		List<InspTemItemDto> listGroupTemItem = listGroupCategory.get(
				groupPosition).getInspItems();
		// The group's own template items are added to the panel first, and the subcategory panels
		// are appended after them.
		if (listGroupTemItem != null) {
			try {
				inspLayoutWrapper.setItemView(holder.layoutPanel,
						listGroupTemItem);
			} catch (UnsupportedValueException e) {
				e.printStackTrace();
			} catch (UnsupportedWidgetException e) {
				e.printStackTrace();
			}
		}
		// 子分类
		List<InspTemCategoryDto> listCategoryDto = sparseChildCategory
				.get(groupPosition);
		if (listCategoryDto != null) {
			try {
				inspLayoutWrapper.setCategoryView(holder.layoutPanel,
						listCategoryDto);
			} catch (UnsupportedValueException e) {
				e.printStackTrace();
			} catch (UnsupportedWidgetException e) {
				e.printStackTrace();
			}
		}
		itemView.setTag(holder);
		// The view is keyed by group position, so rebuilding a group replaces the earlier view.
		// getInstanceValue reads only from these stored views.
		sparseCategoryView.put(groupPosition, itemView);

		// 设置值
		inspLayoutWrapper.setValue(holder.layoutPanel, listInstanceItem);
		
		//设置可编辑性
		if(isEditable){
			 inspLayoutWrapper.renderEditable(holder.layoutPanel, listInstanceItem);
		}
		return itemView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 描述：获取模版项填写值
	 * 
	 * @return 返回所有模版项的值
	 * @throws UnsupportedOperatException
	 *             不支持的操作
	 */
	public List<InspInstanceItemDto> getInstanceValue(boolean hasSubVal)
			throws UnsupportedOperatException {
		// 遍历每一个模版类别
		int size = sparseCategoryView.size();
		// Every instance item, in its natural sort order, is offered to getValue against each
		// stored group view. If no group has been built yet, the list comes back unchanged. The
		// first failure is rethrown, and the method then returns nothing.
		for (int i = 0; i < size; i++) {
			if (listInstanceItem != null) {
				Collections.sort(listInstanceItem);
				// 遍历每一个项值
				for (InspInstanceItemDto itemDto : listInstanceItem) {
					// 设置值并返回
					try {
						inspLayoutWrapper.getValue(sparseCategoryView.valueAt(i),
								itemDto, hasSubVal);
					} catch (UnsupportedOperatException e) {
						e.printStackTrace();
						throw e;
					}
				}
			}
		}
		return listInstanceItem;
	}

	/**
	 * 描述：获取ExpandableListView子分类下的模版项填写值
	 * 
	 * @return 返回所有模版项的值
	 */
	public List<InspInstanceItemDto> getInstanceValue(View categoryView,
			boolean hasSubVal) {
		if (listInstanceItem != null) {
			// This overload reads one given view. A failing item is reported as a toast and the
			// loop goes on with the rest.
			Collections.sort(listInstanceItem);
			// 遍历每一个项值
			for (InspInstanceItemDto itemDto : listInstanceItem) {
				// 设置值并返回
				try {
					inspLayoutWrapper.getValue(categoryView, itemDto,
							hasSubVal);
				} catch (UnsupportedOperatException e) {
					e.printStackTrace();
					showMessage(e.getMessage());
				}
			}
		}
		return listInstanceItem;
	}
	
	public void showMessage(final String message){
		 // The toast is posted through a Handler bound to the calling thread's Looper, so the call
		 // must come from a thread that has one, such as the main thread.
		 new Handler(){
			 @Override
             public void handleMessage(Message msg) {
                     super.handleMessage(msg);
                     switch (msg.what) {
                         case 1:
                         	Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                             break;
                     }
             }
		}.sendEmptyMessage(1);
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * HolderView keeps the looked-up views of a row, so a recycled group row can be rebound
	 * without calling findViewById again.
	 */
	public static class HolderView {
		ImageView imGroupIcon;
		TextView tvGroupTitle;
		LinearLayout layoutPanel;
	}
}
