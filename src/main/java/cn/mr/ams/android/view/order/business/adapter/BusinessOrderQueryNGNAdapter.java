/*
 * Shows NGN device query results as a read-only list. getView binds each NgnActiveQueryDevDto into
 * a recycled row through HolderView, one labelled TextView per field, numbered from 1. The adapter
 * keeps no selection and handles no clicks.
 */
package cn.mr.ams.android.view.order.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.ngn.NgnActiveQueryDevDto;
import cn.mr.ams.android.view.R;

import java.util.List;

public class BusinessOrderQueryNGNAdapter extends BaseAdapter {

	private Context mContext;
	private List<NgnActiveQueryDevDto> activeQueryDevDtos;

	public BusinessOrderQueryNGNAdapter(Context mContext,
			List<NgnActiveQueryDevDto> activeQueryDevDtos) {
		super();
		this.mContext = mContext;
		this.activeQueryDevDtos = activeQueryDevDtos;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows.
		return activeQueryDevDtos != null ? activeQueryDevDtos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise it delegates to the list, so a position
		// out of range still throws.
		return (activeQueryDevDtos != null && activeQueryDevDtos.size() > 0) ? activeQueryDevDtos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// The layout is inflated and its views looked up only for a new view; later calls take
		// them from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.business_order_query_ngn_item, null);
			holderView.tvQueryNGNId = (TextView) convertView
					.findViewById(R.id.tv_query_ngn_id);
			holderView.tvQueryNGNSsName = (TextView) convertView
					.findViewById(R.id.tv_query_ngn_ssName);
			holderView.tvQueryNGNEid = (TextView) convertView
					.findViewById(R.id.tv_query_ngn_eid);
			holderView.tvQueryNGNMN = (TextView) convertView
					.findViewById(R.id.tv_query_ngn_MN);
			holderView.tvQueryNGNDEVSTYLE = (TextView) convertView
					.findViewById(R.id.tv_query_ngn_DEVSTYLE);
			holderView.tvQueryNGNCSC = (TextView) convertView
					.findViewById(R.id.tv_query_ngn_CSC);
			holderView.tvQueryNGNDn = (TextView) convertView
					.findViewById(R.id.tv_query_ngn_dn);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		NgnActiveQueryDevDto activeQueryDevDto = activeQueryDevDtos
				.get(position);
		holderView.tvQueryNGNId.setText("Id：" + activeQueryDevDto.getId());
		// The row number is position + 1, so the first result shows "1、" before the SS name.
		holderView.tvQueryNGNSsName.setText((position + 1) + "、" + "SS名称："
				+ activeQueryDevDto.getSsname());
		holderView.tvQueryNGNEid.setText("域名：" + activeQueryDevDto.getEid());
		holderView.tvQueryNGNMN.setText("模块号：" + activeQueryDevDto.getMN());
		holderView.tvQueryNGNCSC.setText("呼叫源码："+activeQueryDevDto.getCSC());
		holderView.tvQueryNGNDEVSTYLE.setText("设备型号：" + activeQueryDevDto.getDEVSTYLE());
		holderView.tvQueryNGNDn.setText("占用设备端口："+activeQueryDevDto.getDn());

		return convertView;
	}

	static class HolderView {
		TextView tvQueryNGNId, tvQueryNGNSsName, tvQueryNGNEid, tvQueryNGNMN,
		tvQueryNGNDEVSTYLE, tvQueryNGNCSC, tvQueryNGNDn;
	}

}
