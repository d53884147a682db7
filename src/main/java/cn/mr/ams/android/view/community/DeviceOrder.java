/*
 * Mutable record of one community device: id, model id and name, device name, subtype code,
 * manufacturer, NGN code and owner, IP and MAC addresses, and the IP and main port of its OLT.
 * Most fields have a getter and a setter. devicetypename can only be read here and domain_ can
 * only be written, so nothing in the class sets the one or reads the other.
 */
package cn.mr.ams.android.view.community;

/**
 * 小区设备资源实体类
 */
public class DeviceOrder {

	private String deviceId;// 设备id
	private String devicetypeid;// 设备型号id
	private String devicetypename;// 设备型号名称
	private String name;// 设备名称
	/**
	 * The subtype stays a string code, so callers compare it as text, for example "11" for an ONU.
	 */
	private String subType;// 设备子类型（10分光器，11 ONU，16 AG，17 IAD）
	private String manufacturer;// 厂家
	private String ngnCode;// NGN编码
	private String ngnFOR;// NGN归属
	private String ipaddress;// IP地址
	private String macaddress;// MAC地址
	private String oltIp;// OLT IP
	private String oltMainPortName;// OLT主用端口
	private String domain_;// 域

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDevicetypeid() {
		return devicetypeid;
	}

	public void setDevicetypeid(String devicetypeid) {
		this.devicetypeid = devicetypeid;
	}

	public String getDevicetypename() {
		return devicetypename;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getNgnCode() {
		return ngnCode;
	}

	public void setNgnCode(String ngnCode) {
		this.ngnCode = ngnCode;
	}

	public String getNgnFOR() {
		return ngnFOR;
	}

	public void setNgnFOR(String ngnFOR) {
		this.ngnFOR = ngnFOR;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}

	public String getOltIp() {
		return oltIp;
	}

	public void setOltIp(String oltIp) {
		this.oltIp = oltIp;
	}

	public String getOltMainPortName() {
		return oltMainPortName;
	}

	public void setOltMainPortName(String oltMainPortName) {
		this.oltMainPortName = oltMainPortName;
	}

	public void setDomain_(String domain_) {
		this.domain_ = domain_;
	}
}
