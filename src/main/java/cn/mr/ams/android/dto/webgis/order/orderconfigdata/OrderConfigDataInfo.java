/*
 * Pairs an order's configuration version check with the order's own data in one serializable
 * holder, so both travel together as a single object. Only plain accessors exist, so either part
 * stays null until its setter is called.
 */
package cn.mr.ams.android.dto.webgis.order.orderconfigdata;

import cn.mr.ams.android.dto.webgis.order.orderconfigdata.config.OrderConfigInfo;
import cn.mr.ams.android.dto.webgis.order.orderconfigdata.data.OrderDataInfo;

import java.io.Serializable;

/**
 * 工单配置数据,包含配置版本和工单数据
 */
public class OrderConfigDataInfo implements Serializable{

	private static final long serialVersionUID = -8243791112516020102L;
	
	private OrderConfigInfo orderConfigInfo;
	private OrderDataInfo orderDataInfo;
	
	/**
	 * 获取订单配置信息
	 * 
	 * @return
	 */
	public OrderConfigInfo getOrderConfigInfo() {
		return orderConfigInfo;
	}
		
	public void setOrderConfigInfo(OrderConfigInfo orderConfigInfo) {
		this.orderConfigInfo = orderConfigInfo;
	}
	
	 /**
     * 获取订单数据信息
     * 
     * @return
     */
	public OrderDataInfo getOrderDataInfo() {
		return orderDataInfo;
	}
	public void setOrderDataInfo(OrderDataInfo orderDataInfo) {
		this.orderDataInfo = orderDataInfo;
	}



}
