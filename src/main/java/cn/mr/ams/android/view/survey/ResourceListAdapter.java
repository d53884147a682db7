/*
 * Binds a list to rows of the resource check layout, showing each element's running number, name
 * and type when the element is a SurveyResourceDto. Each created row keeps its three text views in
 * a HolderView stored as the view tag, so a recycled row is refilled without looking the views up
 * again. The displayed number is offset by startPos, which callers set from outside; clearCount is
 * only stored and returned here.
 */
package cn.mr.ams.android.view.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.survey.SurveyResourceDto;
import cn.mr.ams.android.view.R;

import java.util.List;

public class ResourceListAdapter<T> extends BaseAdapter {
	// 数据
	private List<T> listResourceSurvey = null;

	// 上下文
	private Context mContext;

	// 数据起始位
	private int startPos;

	// 删除数目
	private int clearCount;


	/**
	 * 创建一个新的实例 ResourceListAdapter.
	 * 
	 * @param context
	 * @param listResourceSurvey
	 */
	public ResourceListAdapter(Context context, List<T> listResourceSurvey) {
		mContext = context;
		this.listResourceSurvey = listResourceSurvey;
		// clearCount starts at zero for every new adapter and changes only through setClearCount.
		clearCount = 0;
	}

	/**
	 * 获取startPos.
	 * 
	 * @return 返回 startPos.
	 */
	public int getStartPos() {
		return startPos;
	}

	/**
	 * 设置 startPos变量的初值.
	 * 
	 * @param startPos
	 *            设置 startPos 的初始值.
	 */
	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	/**
	 * 获取clearCount.
	 * 
	 * @return 返回 clearCount.
	 */
	public int getClearCount() {
		return clearCount;
	}

	/**
	 * 设置 clearCount变量的初值.
	 * 
	 * @param clearCount
	 *            设置 clearCount 的初始值.
	 */
	public void setClearCount(int clearCount) {
		this.clearCount = clearCount;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so a list view asks getView for no rows and the get call
		// there never sees the null list.
		return listResourceSurvey == null ? 0 : listResourceSurvey.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// A new row is inflated only when there is no view to recycle; its holder goes into the
		// tag so the else branch can read it back.
		if (convertView == null) {
			holder = new HolderView();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_resource_check_list,
					null);
			holder.mEtResourceCheckListNumber = (TextView) convertView
					.findViewById(R.id.et_resource_check_list_number);
			holder.mEtResourceCheckListName = (TextView) convertView
					.findViewById(R.id.et_resource_check_list_name);
			holder.mEtResourceCheckListType = (TextView) convertView
					.findViewById(R.id.et_resource_check_list_type);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		T obj = listResourceSurvey.get(position);
		SurveyResourceDto sdto = null;
		// Elements of any other type leave sdto null, and the row is returned without its text
		// being set.
		if (obj instanceof SurveyResourceDto){
			sdto= (SurveyResourceDto) obj;
		}
		if(null!=sdto){
			StringBuffer numberBuf = new StringBuffer();
			// startPos plus position plus one, e.g. startPos 0 and position 2 gives the third
			// number, 3.
			numberBuf.append("序号：" + (startPos + (position + 1)));
			String number = numberBuf.toString();

			StringBuffer nameBuf = new StringBuffer();
			nameBuf.append("资源名称:"+sdto.getName());
			String resourceName = nameBuf.toString();

			StringBuffer typeBuf = new StringBuffer();
			typeBuf.append("资源类别"+sdto.getType());
			String resourceType = typeBuf.toString();
			setItemView(holder, number, resourceName, resourceType);
		}
		return convertView;
	}

	/**
	 * 填充ITEM 数据
	 * 
	 * @param holder
	 * @param number
	 * @param resourceName
	 * @param resourceType
	 */
	private void setItemView(HolderView holder, String number,
			String resourceName, String resourceType) {		
		holder.mEtResourceCheckListNumber.setText(number);
		holder.mEtResourceCheckListName.setText(resourceName);
		holder.mEtResourceCheckListType.setText(resourceType);
	}

	/**
	 * Caches the three text views of one row so getView finds them without searching the layout.
	 */
	public class HolderView {
		public TextView mEtResourceCheckListNumber;
		public TextView mEtResourceCheckListName;
		public TextView mEtResourceCheckListType;
	}

}
