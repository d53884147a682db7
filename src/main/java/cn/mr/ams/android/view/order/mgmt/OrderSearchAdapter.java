/*
 * Adapter that renders one search-result row per list element, caching the row's TextViews in a
 * holder kept in the view's tag so recycled rows skip the lookups. getView builds label strings
 * from an OrderSimpleDto, sets the visibility of the optional lines, and passes the strings to
 * setItemView. Row numbers start at startPos + 1, which lets a caller that pages results continue
 * the numbering from an offset.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

import java.util.List;

/**
 * 工单搜索页面Adapter
 * 该类完成工单搜索主页面的封装
 */
public class OrderSearchAdapter<T> extends BaseAdapter {
	
	private static final String OTHER_LEVEL = "紧急程度：其他";
	private static final String COMMON_LEVEL = "紧急程度：一般";
	private static final String URGENCY_LEVEL = "紧急程度：紧急";
	
	private List<T> listOrder = null;

	private Context mContext;
	/**
	 * Offset added to every displayed row number; it is 0 until setStartPos is called.
	 */
	private int startPos;
	
	public static final int OTHERS =0;
	public static final int COMMON =1;
	public static final int URGENCY =2;
	public static final int EMERGENCY =3;
	
	private int clearCount;
	
	public OrderSearchAdapter(Context context, List<T> list) {
		mContext = context;
		listOrder = list;
		clearCount = 0;
	}

	public int getClearCount() {
		return clearCount;
	}
	
	public void setClearCount(int clearCount) {
		this.clearCount = clearCount;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return listOrder == null ? 0 : listOrder.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null for every position, so click handlers must read items from the list they
		// passed in.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView == null){
			holder = new HolderView();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.order_search, null);
			holder.tvOrderEoms = (TextView)convertView.findViewById(R.id.tv_ordersearch_eoms);
			holder.tvOrderOverTime = (TextView)convertView.findViewById(R.id.tv_ordersearch_overtime);
			holder.tvOrderContent = (TextView)convertView.findViewById(R.id.tv_ordersearch_content);
			holder.tvOrderName = (TextView)convertView.findViewById(R.id.tv_ordersearch_name);
			holder.tvOrderStepStatus = (TextView)convertView.findViewById(R.id.tv_ordersearch_stepstatus);
			holder.tvOrderOrganization = (TextView)convertView.findViewById(R.id.tv_ordersearch_organization);
			// The holder is stored in the tag so that the else branch can reuse it when the row is
			// recycled.
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		
		
		T obj = listOrder.get(position);
		// Elements of any other type get the view unchanged, so a recycled row keeps its previous
		// content.
		if(obj instanceof OrderSimpleDto){
			OrderSimpleDto order = (OrderSimpleDto)obj;
			
			StringBuffer contentBuffer = new StringBuffer();
			// Integer addition happens before string concatenation: with startPos 20 and position
			// 0, the text begins "21、".
			contentBuffer.append(startPos+(position+1)+ "、");
			contentBuffer.append("工单编号:"+order.getCode());
			String content = contentBuffer.toString();  //显示工单编号内容
			
			StringBuffer eomsBuffer = new StringBuffer();
			// The view is hidden first because a recycled row may have shown it for an earlier
			// order. It becomes visible again only when this order has an eoms code.
			holder.tvOrderEoms.setVisibility(View.GONE);
			if(!StringUtils.isBlank(order.getEomsCode())){
				eomsBuffer.append("eoms工单编号:"+order.getEomsCode());
				holder.tvOrderEoms.setVisibility(View.VISIBLE);
			}
			String eoms = eomsBuffer.toString();   //显示eoms工单编号内容
			
			StringBuffer nameBuffer = new StringBuffer();
			// Only the visibility of the overtime label changes here; its text comes from the
			// layout.
			holder.tvOrderOverTime.setVisibility(View.GONE);
			if(order.isHasStepOverTime()){
				holder.tvOrderOverTime.setVisibility(View.VISIBLE);
			} 
			nameBuffer.append("主题:"+order.getTitle());
			String name = nameBuffer.toString();  //显示工单主题内容
			
			StringBuffer organazitonBuffer = new StringBuffer();
			holder.tvOrderOrganization.setVisibility(View.GONE);
			if(!StringUtils.isBlank(order.getOrganization())){
				organazitonBuffer.append("组织名称:"+order.getOrganization());
				holder.tvOrderOrganization.setVisibility(View.VISIBLE);
			}
			String organaziton = organazitonBuffer.toString();//显示组织名称内容
			
			StringBuffer statusBuffer = new StringBuffer();
			statusBuffer.append("工单状态:"+order.getOrderStatus());
			String status = statusBuffer.toString();//显示工单状态
			
			// Blank optional fields are passed as empty strings, which also clears text left over
			// from the recycled row.
			setItemView(holder,eoms,content,name,organaziton,status);
		}
		
		return convertView;
	}
	private void setItemView(HolderView holder,String eoms,String content,String name,String organization,String status){
		holder.tvOrderEoms.setText(eoms);
		holder.tvOrderContent.setText(content);
		holder.tvOrderName.setText(name);
		holder.tvOrderOrganization.setText(organization);
		holder.tvOrderStepStatus.setText(status);
	}
	
	/**
	 * Holds one row's TextViews, looked up once when the row is inflated.
	 */
	static class HolderView{
		TextView tvOrderContent;
		TextView tvOrderEoms;
		TextView tvOrderOverTime;
		TextView tvOrderName;
		TextView tvOrderStepStatus;
		TextView tvOrderOrganization;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

}
