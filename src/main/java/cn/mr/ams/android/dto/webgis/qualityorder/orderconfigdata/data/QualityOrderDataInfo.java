/*
 * Serializable holder that bundles the quality-check instance items, the order-level input data
 * and an editability flag, so they can travel together as one object. It has no logic of its own:
 * each getter returns the reference last passed to its setter, and unset fields stay null or
 * false.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.data;

import cn.mr.ams.android.dto.webgis.order.orderconfigdata.data.OrderDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.instance.QualityInsItemDto;

import java.io.Serializable;
import java.util.List;

public class QualityOrderDataInfo implements Serializable{
	private static final long serialVersionUID = 1049572789255199791L;
	/**
	 * 质检单实例项
	 */
	private List<QualityInsItemDto> quaInstanceItems;
	/** 
	 * 质检步骤输入数据
	 */
	private OrderDataInfo orderDataInfo;
	/** 
	 * 标记质检数据是否可以编辑
	 */
	private boolean isQualityEditable;
	public List<QualityInsItemDto> getQuaInstanceItems() {
		return quaInstanceItems;
	}
	public void setQuaInstanceItems(List<QualityInsItemDto> quaInstanceItems) {
		this.quaInstanceItems = quaInstanceItems;
	}
	public OrderDataInfo getOrderDataInfo() {
		return orderDataInfo;
	}
	public void setOrderDataInfo(OrderDataInfo orderDataInfo) {
		this.orderDataInfo = orderDataInfo;
	}
	public boolean isQualityEditable() {
		return isQualityEditable;
	}
	/**
	 * The boolean field isQualityEditable is exposed as isQualityEditable/setQualityEditable, the
	 * JavaBean boolean naming, not getIsQualityEditable.
	 */
	public void setQualityEditable(boolean isQualityEditable) {
		this.isQualityEditable = isQualityEditable;
	}
	
}
