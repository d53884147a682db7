/*
 * Groups one product instance with a GimsDevice, GimsPort, GimsFTTHDevice and GimsFTTHDevicePort,
 * forming one entry of the list in NetComBackResponseXml.
 */
package cn.mr.ams.android.model.gims;

public class NetcomBackObject {
	/**
	 * All five references start null and none is required, so readers must null-check each one;
	 * nothing ties a stored port to the device stored beside it.
	 */
	private GimsPubProductInstance product;
	private GimsDevice gimsDevice;
	private GimsPort gimsPort;
	private GimsFTTHDevice gimsFtthDevice;
	private GimsFTTHDevicePort gimsFtthDevicePort;
	public GimsDevice getGimsDevice() {
		return gimsDevice;
	}
	public void setGimsDevice(GimsDevice gimsDevice) {
		this.gimsDevice = gimsDevice;
	}
	public GimsFTTHDevice getGimsFtthDevice() {
		return gimsFtthDevice;
	}
	public void setGimsFtthDevice(GimsFTTHDevice gimsFtthDevice) {
		this.gimsFtthDevice = gimsFtthDevice;
	}
	
	public GimsFTTHDevicePort getGimsFtthDevicePort() {
		return gimsFtthDevicePort;
	}
	public void setGimsFtthDevicePort(GimsFTTHDevicePort gimsFtthDevicePort) {
		this.gimsFtthDevicePort = gimsFtthDevicePort;
	}
	public GimsPort getGimsPort() {
		return gimsPort;
	}
	public void setGimsPort(GimsPort gimsPort) {
		this.gimsPort = gimsPort;
	}
	public GimsPubProductInstance getProduct() {
		return product;
	}
	public void setProduct(GimsPubProductInstance product) {
		this.product = product;
	}
	

}
