/*
 * Shows NGN product and resource records in a ListView and keeps one row highlighted as the
 * selected one. getView binds each PubProductAndResourceDto into a recycled row through
 * ViewHolder, and turns the numeric service type and activation status into names with
 * BusinessType and ActiveStatus. The selected position is kept in cachePos, and cacheView holds
 * the row view that last got the highlight colour. The item-click listener that getView installs
 * on mListView updates both fields, so a click repaints the old row white and the new row
 * highlighted without rebinding the list. Callers read the selection through getCachePos.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.gims.BusinessType;
import cn.mr.ams.android.dto.webgis.ngn.PubProductAndResourceDto;
import cn.mr.ams.android.model.resource.ActiveStatus;
import cn.mr.ams.android.view.R;

import java.util.List;

public class BusinessNGNActiveAdapter extends BaseAdapter {

	private List<PubProductAndResourceDto> resourceDtos;
	private Context mContext;

	private ListView mListView;
	
	/**
	 * Starts as a detached View made in the constructor, so the null check in the click listener
	 * passes on the first click, and painting this placeholder white shows nothing on screen.
	 */
	private View cacheView;
	/**
	 * -1 means nothing is selected; positions start at 0, so no row gets the highlight until a
	 * click sets this.
	 */
	private int cachePos = -1;

	public BusinessNGNActiveAdapter(List<PubProductAndResourceDto> resourceDtos,
			Context mContext,ListView mListView) {
		super();
		this.resourceDtos = resourceDtos;
		this.mContext = mContext;
		this.mListView=mListView;
		cacheView=new View(mContext);
	}

	public int getCachePos() {
		return cachePos;
	}

	private void setCachePos(int cachePos) {
		this.cachePos = cachePos;
	}

	@Override
	public int getCount() {
		// A null or empty list both report 0 rows.
		return resourceDtos != null && resourceDtos.size() > 0 ? resourceDtos
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return resourceDtos != null && resourceDtos.size() > 0 ? resourceDtos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the findViewById lookups happen only for a new view; the holder is stored
		// as the tag so a recycled view skips them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.business_order_active_ngn_item, null);
			holder.tvNGNId = (TextView) convertView.findViewById(R.id.tv_active_ngn_id);
			holder.tvProductCode = (TextView) convertView.findViewById(R.id.tv_active_ngn_productCode);
			holder.tvProductType = (TextView) convertView.findViewById(R.id.tv_active_ngn_productType);
			holder.tvPort = (TextView) convertView.findViewById(R.id.tv_active_ngn_port);
			holder.tvActiveStatus = (TextView) convertView.findViewById(R.id.tv_active_ngn_activeStatus);
			holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_active_ngn_deviceName);
			holder.tvPortName = (TextView) convertView.findViewById(R.id.tv_active_ngn_portName);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		PubProductAndResourceDto productAndResourceDto=resourceDtos.get(position);
		holder.tvNGNId.setText("id："+productAndResourceDto.getId());
		// Row numbers are 1-based: position 0 shows "1、".
		holder.tvProductCode.setText((position+1)+"、"+"产品编码："+productAndResourceDto.getBusinessCode());
		holder.tvProductType.setText("产品类型："+BusinessType.getName(String.valueOf(productAndResourceDto.getServiceType())));
		holder.tvPort.setText("端口序号："+productAndResourceDto.getSequence());
		holder.tvActiveStatus.setText("激活状态："+ActiveStatus.getName(String.valueOf(productAndResourceDto.getActiveStatus())));
		holder.tvDeviceName.setText("设备名称："+productAndResourceDto.getEquipmentName());
		holder.tvPortName.setText("端口名称："+productAndResourceDto.getPortName());
		
		// A recycled view keeps the colour of the row it showed before, so both branches set a
		// background. Binding the selected position also points cacheView at the view now showing
		// it, so after scrolling the next click clears the right view.
		if (position == cachePos) {
			convertView.setBackgroundColor(mContext
					.getResources().getColor(R.color.item_click_top));
			cacheView=convertView;
		} else
			convertView.setBackgroundColor(mContext
					.getResources().getColor(R.color.white));
		
		// Every getView call installs a new listener in place of the old one; all of them write
		// the same adapter fields, so clicks behave the same whichever listener is current.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cachePos = position;
				setCachePos(position);

				// Old row goes white before the clicked row is highlighted; clicking the selected
				// row again leaves cacheView and view the same, so it ends up highlighted.
				if (cacheView != null) {
					cacheView.setBackgroundColor(mContext
							.getResources().getColor(R.color.white));
					view.setBackgroundColor(mContext.getResources()
							.getColor(R.color.item_click_top));
					cacheView = view;
				}

			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tvNGNId,tvProductCode,tvProductType,tvPort,tvActiveStatus,tvDeviceName,tvPortName;
	}

}
