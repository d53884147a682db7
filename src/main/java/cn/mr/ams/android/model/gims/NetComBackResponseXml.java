/*
 * Holds one response: product code, sale order id, address id, a map from Long keys to strings,
 * and a list of NetcomBackObject entries.
 */
package cn.mr.ams.android.model.gims;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetComBackResponseXml {
	private String productCode;
	private String saleOrderId;
	private String addressId;
	/**
	 * Both collections start empty, so their getters return non-null values until a setter passes
	 * null. Getters hand out the live map and list, and setters keep the caller's reference, so
	 * edits made on either side are shared.
	 */
	private Map<Long, String> applayPort = new HashMap<Long, String>();
	private List<NetcomBackObject> subConfigs = new ArrayList<NetcomBackObject>();

	public Map<Long, String> getApplayPort() {
		return applayPort;
	}

	public void setApplayPort(Map<Long, String> applayPort) {
		this.applayPort = applayPort;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSaleOrderId() {
		return saleOrderId;
	}

	public void setSaleOrderId(String saleOrderId) {
		this.saleOrderId = saleOrderId;
	}

	public List<NetcomBackObject> getSubConfigs() {
		return subConfigs;
	}

	public void setSubConfigs(List<NetcomBackObject> subConfigs) {
		this.subConfigs = subConfigs;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	
	

}
