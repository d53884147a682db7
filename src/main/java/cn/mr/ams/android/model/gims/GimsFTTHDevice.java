/*
 * Serializable record of one FTTH device: identity, type codes, splitter link, addressing, VLAN
 * and voice settings, and status strings. Every field is a wrapper or String that starts as null
 * and is read or written only through its paired accessor, with no validation, parsing or
 * cross-field logic, so whoever fills an instance decides which fields are meaningful.
 * NetcomBackObject carries instances next to their ports.
 */
package cn.mr.ams.android.model.gims;

import java.io.Serializable;

/**
 * FTTH收发设备逻辑视图
 * 
 */
public class GimsFTTHDevice implements Serializable {

	/**
	 * Fixed stream identifier; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 8728605418043112173L;

	/**
	 * id stays null until setId is called; nothing in this class generates or checks it.
	 */
	private Long id;
	private String name;
	private String code;
	/**
	 * type, subType and createBy are Byte codes that this class never maps to meanings; null means
	 * unset, and unboxing a null into a byte throws NullPointerException.
	 */
	private Byte type;
	private Byte subType;
	private Long deviceTypeId;
	/**
	 * splitterId and splitterPortId are independent Long values; nothing here checks that the port
	 * belongs to the splitter.
	 */
	private Long splitterId;
	private Long splitterPortId;
	private String manufacturer;
	private String location;
	private String comments;
	private Byte createBy;
	/**
	 * ipmask, ipAddressMask, voiceIpmask and voiceIpAddressMask are separate strings; setting one
	 * never updates another, so callers must keep whichever pair they use in step.
	 */
	private String ipmask;
	private String macAddress;
	private String ipAddress;
	private String nmcode;
	private String ngnfor;
	private String voiceIp;
	/**
	 * All VLAN values are stored as unparsed strings, so no numeric range is enforced and
	 * startVlan is not checked against endVlan.
	 */
	private String vlan;
	private String svlan;
	private String startVlan;
	private String endVlan;
	private String outerVlan;
	private String innerVlan;
	private String voiceVlan;
	private String ipAddressMask;
	private String ipAddressGateway;
	private String voiceIpAddressMask;
	private String voiceIpAddressGateway;
	/**
	 * status is a String here, while GimsFTTHDevicePort keeps its status as a Byte, so code
	 * copying between the two must convert.
	 */
	private String status;
	private String dummy;
	private String maintainmethod;
	//pboss设备标识
    private String pbossStatus;
    private String voiceIpmask;
    
    //资源归属侧
    private String resourceSide;
	//srbras端口
	private String srbrasPort;
	private String srbrasPortIP;
	/**
	 * Bean introspection derives the property names NGNCode and IFCMachine from these accessors,
	 * and NGNCode differs from the field name nGNCode, so mappers keyed on field names and those
	 * keyed on accessors see different names for it.
	 */
	private String nGNCode;
	private String IFCMachine;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public Long getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Long deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public Long getSplitterId() {
		return splitterId;
	}

	public void setSplitterId(Long splitterId) {
		this.splitterId = splitterId;
	}

	public Long getSplitterPortId() {
		return splitterPortId;
	}

	public void setSplitterPortId(Long splitterPortId) {
		this.splitterPortId = splitterPortId;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Byte getCreateBy() {
		return createBy;
	}

	public void setCreateBy(Byte createBy) {
		this.createBy = createBy;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getNmcode() {
		return nmcode;
	}

	public void setNmcode(String nmcode) {
		this.nmcode = nmcode;
	}

	public String getNgnfor() {
		return ngnfor;
	}

	public void setNgnfor(String ngnfor) {
		this.ngnfor = ngnfor;
	}

	public String getVoiceIp() {
		return voiceIp;
	}

	public void setVoiceIp(String voiceIp) {
		this.voiceIp = voiceIp;
	}

	public String getIpmask() {
		return ipmask;
	}

	public void setIpmask(String ipmask) {
		this.ipmask = ipmask;
	}

	public String getVlan() {
		return vlan;
	}

	public void setVlan(String vlan) {
		this.vlan = vlan;
	}

	public String getSvlan() {
		return svlan;
	}

	public void setSvlan(String svlan) {
		this.svlan = svlan;
	}

	public String getStartVlan() {
		return startVlan;
	}

	public void setStartVlan(String startVlan) {
		this.startVlan = startVlan;
	}

	public String getEndVlan() {
		return endVlan;
	}

	public void setEndVlan(String endVlan) {
		this.endVlan = endVlan;
	}

	public String getOuterVlan() {
		return outerVlan;
	}

	public void setOuterVlan(String outerVlan) {
		this.outerVlan = outerVlan;
	}

	public String getInnerVlan() {
		return innerVlan;
	}

	public void setInnerVlan(String innerVlan) {
		this.innerVlan = innerVlan;
	}

	public String getVoiceVlan() {
		return voiceVlan;
	}

	public void setVoiceVlan(String voiceVlan) {
		this.voiceVlan = voiceVlan;
	}

	public String getIpAddressMask() {
		return ipAddressMask;
	}

	public void setIpAddressMask(String ipAddressMask) {
		this.ipAddressMask = ipAddressMask;
	}

	public String getIpAddressGateway() {
		return ipAddressGateway;
	}

	public void setIpAddressGateway(String ipAddressGateway) {
		this.ipAddressGateway = ipAddressGateway;
	}

	public String getVoiceIpAddressMask() {
		return voiceIpAddressMask;
	}

	public void setVoiceIpAddressMask(String voiceIpAddressMask) {
		this.voiceIpAddressMask = voiceIpAddressMask;
	}

	public String getVoiceIpAddressGateway() {
		return voiceIpAddressGateway;
	}

	public void setVoiceIpAddressGateway(String voiceIpAddressGateway) {
		this.voiceIpAddressGateway = voiceIpAddressGateway;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDummy() {
		return dummy;
	}

	public void setDummy(String dummy) {
		this.dummy = dummy;
	}

	public String getMaintainmethod() {
		return maintainmethod;
	}

	public void setMaintainmethod(String maintainmethod) {
		this.maintainmethod = maintainmethod;
	}

	public String getPbossStatus() {
		return pbossStatus;
	}

	public void setPbossStatus(String pbossStatus) {
		this.pbossStatus = pbossStatus;
	}

	public String getResourceSide() {
		return resourceSide;
	}

	public void setResourceSide(String resourceSide) {
		this.resourceSide = resourceSide;
	}

	public String getSrbrasPort() {
		return srbrasPort;
	}

	public void setSrbrasPort(String srbrasPort) {
		this.srbrasPort = srbrasPort;
	}

	public String getSrbrasPortIP() {
		return srbrasPortIP;
	}

	public void setSrbrasPortIP(String srbrasPortIP) {
		this.srbrasPortIP = srbrasPortIP;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Byte getSubType() {
		return subType;
	}

	public void setSubType(Byte subType) {
		this.subType = subType;
	}

	public String getNGNCode() {
		return nGNCode;
	}

	/**
	 * The parameter is named code but only nGNCode is written; the separate code field is left
	 * untouched.
	 */
	public void setNGNCode(String code) {
		nGNCode = code;
	}

	public String getIFCMachine() {
		return IFCMachine;
	}

	/**
	 * Assigns IFCMachine without this., which works because the parameter is named machine and
	 * does not shadow the field.
	 */
	public void setIFCMachine(String machine) {
		IFCMachine = machine;
	}

	public String getVoiceIpmask() {
		return voiceIpmask;
	}

	public void setVoiceIpmask(String voiceIpmask) {
		this.voiceIpmask = voiceIpmask;
	}

}
