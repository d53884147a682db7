/*
 * Holds the server's answer about the order configuration: a match flag, the latest version
 * string, the extension forms and a follow flag. Every field is set through a plain setter with no
 * checks, so until set the flags read false and the version and list read null.
 */
package cn.mr.ams.android.dto.webgis.order.orderconfigdata.config;

import cn.mr.ams.android.dto.webgis.order.common.Buzform;

import java.io.Serializable;
import java.util.List;

/**
 * 工单配置版本
 */
public class OrderConfigInfo implements Serializable{
	
	private static final long serialVersionUID = -7123666973170997077L;

	 /**
     *客户端当前版本和服务器端最新版本是否匹配
     */
	private boolean orderConfigMatched;
	
	/**
     * 服务器端最新版本
     */
	private String orderConfigVersion;
	
	/**
     * 版本更新时返回工单扩展表单信息
     */
	private List<Buzform> buzForms;
	/**
     * 是否需要跟随流程
     */
	private boolean needFollow;
	
	public boolean isOrderConfigMatched() {
		return orderConfigMatched;
	}
	
	public void setOrderConfigMatched(boolean orderConfigMatched) {
		this.orderConfigMatched = orderConfigMatched;
	}
	
	public String getOrderConfigVersion() {
		return orderConfigVersion;
	}
	
	public void setOrderConfigVersion(String orderConfigVersion) {
		this.orderConfigVersion = orderConfigVersion;
	}
	public List<Buzform> getBuzForms() {
		return buzForms;
	}
	/**
	 * The list is stored as given rather than copied, so later changes the caller makes to it show
	 * up here.
	 */
	public void setBuzForms(List<Buzform> buzForms) {
		this.buzForms = buzForms;
	}

	public boolean isNeedFollow() {
		return needFollow;
	}
	public void setNeedFollow(boolean needFollow) {
		this.needFollow = needFollow;
	}

}
