/*
 * Serializable record of one group-customer service: its id, a byte service-type code, the
 * transmission circuit and optical path with their office-side and line-side device and port, and
 * network details such as IP address, VLAN, BRAS, voice number range, domain and APN. Apart from
 * getTypeName, which maps the type code to a Chinese name, every member is a plain getter or
 * setter with no checks.
 */
package cn.mr.qrcode.model.customer;

import java.io.Serializable;

/**
 * 集团客户业务
 */
public class YJtkhBusiness implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized data readable after compatible field changes.
	 */
	private static final long serialVersionUID = -4804468181827458502L;
	/**
	 * Primitive long, so an unset id reads as 0.
	 */
	private long id;
	/**
	 * The "a" and "z" field pairs name the two ends of the circuit and the optical path, each with
	 * a device and a port.
	 */
	private String circuitzdev;	//设备线路侧
	private String circuitzport;	//端口线路侧
	private String opticcode;	//光传输侧
	private String opticadev;	//设备光传输侧
	private String opticaport;	//端口局侧
	private String opticzdev;	//设备线路侧
	private String opticzport;	//端口线路侧
	private String userid;	//设备用户侧
	private String ipaddress;	//地址
	private String vlan;	//VLAN
	private String bras;	//BRAS
	private String voice;	//语音电话号段
	private String domain;	//域
	private String trunkgroup;	//局向控制中心
	private String apn;	//APN
	private String circuitcode;	//传输电路编码
	private String circuitadev;	//设备局侧
	private String circuitaport;	//端口局侧
	/**
	 * Read through getBusinessType and getTypeName; the accessor names differ in case from the
	 * field.
	 */
	private byte businesstype;	//业务类型

	/**
	 * The camel-case accessor names give a bean property called businessType, not businesstype.
	 */
	public byte getBusinessType() {
		return businesstype;
	}

	/**
	 * Tests the codes in order through nested ternaries: 1 to 9 and 90 each map to a name. Any
	 * other code, including the unset default 0, returns null, not a fallback label as in the room
	 * and well lookups. Example: 90 gives the VPN name, 10 gives null.
	 */
	public String getTypeName() {
		return (businesstype == 1) ? "互联网专线" : (businesstype == 2)
				? "数据专线"
				: (businesstype == 3) ? "语音专线" : (businesstype == 4)
						? "集团短信业务"
						: (businesstype == 5) ? "集团E网" : (businesstype == 6)
								? "数据专线C2C"
								: (businesstype == 7) ? "集团Femto业务" : (businesstype == 8)
										? "集团WLAN业务"
										: (businesstype == 9) ? "跨省专线" : (businesstype == 90) ? "集团VPN业务" : null;
	}

	/**
	 * Stores the code unchecked; any byte is accepted, and getTypeName returns null for codes it
	 * does not name.
	 */
	public void setBusinessType(byte type) {
		this.businesstype = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}


	public String getCircuitcode() {
		return circuitcode;
	}

	public void setCircuitcode(String circuitcode) {
		this.circuitcode = circuitcode;
	}

	public String getCircuitadev() {
		return circuitadev;
	}

	public void setCircuitadev(String circuitadev) {
		this.circuitadev = circuitadev;
	}

	public String getCircuitaport() {
		return circuitaport;
	}

	public void setCircuitaport(String circuitaport) {
		this.circuitaport = circuitaport;
	}

	public String getCircuitzdev() {
		return circuitzdev;
	}

	public void setCircuitzdev(String circuitzdev) {
		this.circuitzdev = circuitzdev;
	}

	public String getCircuitzport() {
		return circuitzport;
	}

	public void setCircuitzport(String circuitzport) {
		this.circuitzport = circuitzport;
	}

	public String getOpticcode() {
		return opticcode;
	}

	public void setOpticcode(String opticcode) {
		this.opticcode = opticcode;
	}

	public String getOpticadev() {
		return opticadev;
	}

	public void setOpticadev(String opticadev) {
		this.opticadev = opticadev;
	}

	public String getOpticaport() {
		return opticaport;
	}

	public void setOpticaport(String opticaport) {
		this.opticaport = opticaport;
	}

	public String getOpticzdev() {
		return opticzdev;
	}

	public void setOpticzdev(String opticzdev) {
		this.opticzdev = opticzdev;
	}

	public String getOpticzport() {
		return opticzport;
	}

	public void setOpticzport(String opticzport) {
		this.opticzport = opticzport;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getVlan() {
		return vlan;
	}

	public void setVlan(String vlan) {
		this.vlan = vlan;
	}

	public String getBras() {
		return bras;
	}

	public void setBras(String bras) {
		this.bras = bras;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getTrunkgroup() {
		return trunkgroup;
	}

	public void setTrunkgroup(String trunkgroup) {
		this.trunkgroup = trunkgroup;
	}

	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
