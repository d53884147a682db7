/*
 * Groups one order's base fields with its list of extension form data, forming the data half of
 * OrderConfigDataInfo. Both are held by reference with no copying or checks, so either may be null
 * until its setter runs.
 */
package cn.mr.ams.android.dto.webgis.order.orderconfigdata.data;

import cn.mr.ams.android.dto.webgis.order.common.BuzFormData;

import java.io.Serializable;
import java.util.List;

/**
 * 工单数据信息
 *
 */
public class OrderDataInfo implements Serializable{
	
	private static final long serialVersionUID = -8774049236402828568L;
	
	private OrderBaseData orderBaseData;
	private List<BuzFormData> buzFormDatas;
	
	public OrderBaseData getOrderBaseData() {
		return orderBaseData;
	}
	public void setOrderBaseData(OrderBaseData orderBaseData) {
		this.orderBaseData = orderBaseData;
	}
	public List<BuzFormData> getBuzFormDatas() {
		return buzFormDatas;
	}
	public void setBuzFormDatas(List<BuzFormData> buzFormDatas) {
		this.buzFormDatas = buzFormDatas;
	}
	
}
