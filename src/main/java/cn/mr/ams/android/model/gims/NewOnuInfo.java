/*
 * Plain holder for one new ONU's entries: name, MAC address, outer VLAN, IP address, manufacturer
 * and NGN model as strings, plus five int position fields. It does not implement Serializable.
 * Every accessor reads or writes a single field without checks.
 */
package cn.mr.ams.android.model.gims;

public class NewOnuInfo {
	
	private String deviceName;
	
	/**
	 * macAddress and deviceIpAddress are stored as given; no address format is checked.
	 */
	private String macAddress;
	
	/**
	 * outVlan is an unparsed string, so no VLAN range is checked.
	 */
	private String outVlan;
	
	private String deviceIpAddress;
	
	/**
	 * The five position fields are primitive ints that start at 0, so a position that was never
	 * set reads the same as position 0, with no null to mark it unset.
	 */
	private int deviceTypePos;
	
	private int deviceModelPos;
	
	private String deviceManufacturer;
	
	private int useablePortsPos;
	
	private int ngnRegionPos;
	
	private int ngnIfmashinePos;
	
	/**
	 * ngnModel and deviceManufacturer are free text with no format check.
	 */
	private String ngnModel;
	

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getOutVlan() {
		return outVlan;
	}

	public void setOutVlan(String outVlan) {
		this.outVlan = outVlan;
	}

	public String getDeviceIpAddress() {
		return deviceIpAddress;
	}

	public void setDeviceIpAddress(String deviceIpAddress) {
		this.deviceIpAddress = deviceIpAddress;
	}

	public int getDeviceTypePos() {
		return deviceTypePos;
	}

	public void setDeviceTypePos(int deviceTypePos) {
		this.deviceTypePos = deviceTypePos;
	}

	public int getDeviceModelPos() {
		return deviceModelPos;
	}

	public void setDeviceModelPos(int deviceModelPos) {
		this.deviceModelPos = deviceModelPos;
	}

	public int getUseablePortsPos() {
		return useablePortsPos;
	}

	public void setUseablePortsPos(int useablePortsPos) {
		this.useablePortsPos = useablePortsPos;
	}

	public int getNgnRegionPos() {
		return ngnRegionPos;
	}

	public void setNgnRegionPos(int ngnRegionPos) {
		this.ngnRegionPos = ngnRegionPos;
	}

	public int getNgnIfmashinePos() {
		return ngnIfmashinePos;
	}

	public void setNgnIfmashinePos(int ngnIfmashinePos) {
		this.ngnIfmashinePos = ngnIfmashinePos;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	public String getNgnModel() {
		return ngnModel;
	}

	public void setNgnModel(String ngnModel) {
		this.ngnModel = ngnModel;
	}
	

}
