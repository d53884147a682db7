/*
 * Groups what one order carries: the order id plus the lists of sub-products and of devices, each
 * held by reference as set, with lists that were never set left null rather than replaced by empty
 * ones.
 */
package cn.mr.ams.android.dto.gims;

import java.io.Serializable;
import java.util.List;

public class SubProudctAndDevice implements Serializable {

	private static final long serialVersionUID = -2713448570129255994L;

	private Long orderId;

	private List<PubSubProductDto> subProducts;

	private List<PubDeviceInfoDto> devices;

	public List<PubSubProductDto> getSubProducts() {
		return subProducts;
	}

	public void setSubProducts(List<PubSubProductDto> subProducts) {
		this.subProducts = subProducts;
	}

	public List<PubDeviceInfoDto> getDevices() {
		return devices;
	}

	public void setDevices(List<PubDeviceInfoDto> devices) {
		this.devices = devices;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

}
