/*
 * Carries the attributes of a network port and its device as strings, and is Serializable. An
 * instance is either built empty and filled through setters, or built from a String-to-String
 * attribute map whose keys must equal the field names exactly. The map constructor fills most
 * fields but leaves type, the five voice fields and inverseType alone, so those come only from
 * setters. inverseType starts at -1 under both constructors.
 */
package cn.mr.ams.android.model.gims;

import java.io.Serializable;
import java.util.Map;

public class FiberConfigInfo implements Serializable {

    //端口独有属性
    private String portId;
    /**
     * The three port fields come from map keys of the same names and stay null when those keys are
     * absent.
     */
    private String portName;
    private String portTmCode;
    // 网络设备共有属性
    private String deviceId;
    /**
     * The map constructor reads every shared device field except type, which only setType fills.
     */
    private String deviceName;
    private String productType;
    private String areaCode;
    private String status;
    private String type; // 网络设备的type，0设备，网络,1为子设备，网络

    private String subType; // 子设备类型（端口）

    private String address;
    /**
     * The accessDevice keys differ in casing between NGNFor and NgnCode, as in accessDeviceNGNFor
     * but accessDeviceNgnCode; a map that uses other casing leaves the field null.
     */
    private String accessDeviceNGNFor;
    private String accessDeviceMacAddress;
    private String accessDeviceManufacturer;
    private String accessDeviceNmCode;
    private String accessDeviceNgnCode;
    private String equipmentId;
    private String equipmentIdentify;
    private String equipmentName;
    private String equipmentType;
    private String equipmentModel;
    private String manufacturer;
    private String packageType;  // 设备所属友华或者普通ONU
    private String innerVLAN;
    private String isNewEquipment;
    private String macAddress;
    private String managerVLAN;
    private String networkType;
    private String NGNFor;
    private String NGNCode;
    private String IFCMachine;
    private String IPAddressGateway;
    private String IPAddressMask;
    private String IPAddress;
    private String IPSeg;
    private String outerVLAN;
    private String srbrasPort;
    private String srbrasPortIP;
    /**
     * The map constructor reads none of the voice fields, voiceVLAN included; only their setters
     * fill them.
     */
    private String voiceIPAddress;
    private String voiceIPAddressGateway;
    private String voiceIPAddressMask;
    private String voiceIPSeg;
    private String voiceVLAN;


    /**
     * Boxed, so setInverseType can also store null. Every new instance starts at -1, since neither
     * constructor changes it.
     */
    private Byte inverseType = -1;  // 标识这个节点是否已经作为与其最先发生关系的端点节点过

    /**
     * address is read from the address key along with the shared device fields.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Leaves every String null and inverseType at -1.
     */
    public FiberConfigInfo() {


    }

    /**
     * Copies values by exact field-name key. A map holding only deviceId=7 gives deviceId "7" and
     * null everywhere else, and a null map throws NullPointerException at the size check.
     */
    public FiberConfigInfo(Map<String, String> attributes) {

        // An empty map skips every lookup and gives the same state as the no-argument constructor.
        // For a non-empty map, each missing key still yields null, so the check only saves the
        // lookups.
        if (attributes.size() > 0) {
            // Keys are case-sensitive and must match the names below character for character;
            // other keys in the map are ignored.
            this.accessDeviceMacAddress = attributes.get("accessDeviceMacAddress");
            this.accessDeviceManufacturer = attributes.get("accessDeviceManufacturer");
            this.accessDeviceNgnCode = attributes.get("accessDeviceNgnCode");
            this.accessDeviceNGNFor = attributes.get("accessDeviceNGNFor");
            this.accessDeviceNmCode = attributes.get("accessDeviceNmCode");
            this.address = attributes.get("address");
            this.areaCode = attributes.get("areaCode");
            this.deviceId = attributes.get("deviceId");
            this.deviceName = attributes.get("deviceName");
            this.equipmentId = attributes.get("equipmentId");
            this.equipmentIdentify = attributes.get("equipmentIdentify");
            this.equipmentModel = attributes.get("equipmentModel");
            this.equipmentName = attributes.get("equipmentName");
            this.equipmentType = attributes.get("equipmentType");
            // IFCMachine and the four IP keys start with capitals, unlike most other keys.
            this.IFCMachine = attributes.get("IFCMachine");
            this.innerVLAN = attributes.get("innerVLAN");
            this.IPAddress = attributes.get("IPAddress");
            this.IPAddressGateway = attributes.get("IPAddressGateway");
            this.IPAddressMask = attributes.get("IPAddressMask");
            this.IPSeg = attributes.get("IPSeg");
            this.isNewEquipment = attributes.get("isNewEquipment");
            this.macAddress = attributes.get("macAddress");
            this.managerVLAN = attributes.get("managerVLAN");
            this.manufacturer = attributes.get("manufacturer");
            this.networkType = attributes.get("networkType");
            this.NGNCode = attributes.get("NGNCode");
            this.NGNFor = attributes.get("NGNFor");
            this.outerVLAN = attributes.get("outerVLAN");
            this.packageType = attributes.get("packageType");
            this.portId = attributes.get("portId");
            this.portName = attributes.get("portName");
            this.portTmCode = attributes.get("portTmCode");
            this.productType = attributes.get("productType");
            this.srbrasPort = attributes.get("srbrasPort");
            this.srbrasPortIP = attributes.get("srbrasPortIP");
            this.status = attributes.get("status");
            // subType is the last key read, and no type key is read at all.
            this.subType = attributes.get("subType");
        }
    }

    /**
     * Port getters return the raw string from the map or setter, with no trimming or parsing.
     */
    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getPortTmCode() {
        return portTmCode;
    }

    public void setPortTmCode(String portTmCode) {
        this.portTmCode = portTmCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null unless setType was called, because the map constructor never reads a type key.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Filled from the subType key, unlike type.
     */
    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getAccessDeviceNGNFor() {
        return accessDeviceNGNFor;
    }

    public void setAccessDeviceNGNFor(String accessDeviceNGNFor) {
        this.accessDeviceNGNFor = accessDeviceNGNFor;
    }

    public String getAccessDeviceMacAddress() {
        return accessDeviceMacAddress;
    }

    public void setAccessDeviceMacAddress(String accessDeviceMacAddress) {
        this.accessDeviceMacAddress = accessDeviceMacAddress;
    }

    public String getAccessDeviceManufacturer() {
        return accessDeviceManufacturer;
    }

    public void setAccessDeviceManufacturer(String accessDeviceManufacturer) {
        this.accessDeviceManufacturer = accessDeviceManufacturer;
    }

    public String getAccessDeviceNmCode() {
        return accessDeviceNmCode;
    }

    public void setAccessDeviceNmCode(String accessDeviceNmCode) {
        this.accessDeviceNmCode = accessDeviceNmCode;
    }

    public String getAccessDeviceNgnCode() {
        return accessDeviceNgnCode;
    }

    public void setAccessDeviceNgnCode(String accessDeviceNgnCode) {
        this.accessDeviceNgnCode = accessDeviceNgnCode;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * isNewEquipment is a String, not a boolean, so its meaning depends on whatever text the map
     * or caller supplied.
     */
    public String getIsNewEquipment() {
        return isNewEquipment;
    }

    public void setIsNewEquipment(String isNewEquipment) {
        this.isNewEquipment = isNewEquipment;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentIdentify() {
        return equipmentIdentify;
    }

    public void setEquipmentIdentify(String equipmentIdentify) {
        this.equipmentIdentify = equipmentIdentify;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getEquipmentModel() {
        return equipmentModel;
    }

    public void setEquipmentModel(String equipmentModel) {
        this.equipmentModel = equipmentModel;
    }

    /**
     * VLAN values are kept as text, so a caller that compares or computes with them must parse
     * them first.
     */
    public String getManagerVLAN() {
        return managerVLAN;
    }

    public void setManagerVLAN(String managerVLAN) {
        this.managerVLAN = managerVLAN;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getOuterVLAN() {
        return outerVLAN;
    }

    public void setOuterVLAN(String outerVLAN) {
        this.outerVLAN = outerVLAN;
    }

    public String getInnerVLAN() {
        return innerVLAN;
    }

    public void setInnerVLAN(String innerVLAN) {
        this.innerVLAN = innerVLAN;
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

    /**
     * Returns null unless setVoiceVLAN ran, as no map key feeds it.
     */
    public String getVoiceVLAN() {
        return voiceVLAN;
    }

    public void setVoiceVLAN(String voiceVLAN) {
        this.voiceVLAN = voiceVLAN;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Backed by the NGNFor key, so a map using ngnFor or NgnFor leaves this null.
     */
    public String getNGNFor() {
        return NGNFor;
    }

    public void setNGNFor(String NGNFor) {
        this.NGNFor = NGNFor;
    }

    public String getNGNCode() {
        return NGNCode;
    }

    public void setNGNCode(String NGNCode) {
        this.NGNCode = NGNCode;
    }

    public String getIFCMachine() {
        return IFCMachine;
    }

    public void setIFCMachine(String IFCMachine) {
        this.IFCMachine = IFCMachine;
    }

    /**
     * Read from the IPAddress key, with no check on the address format.
     */
    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public String getIPAddressGateway() {
        return IPAddressGateway;
    }

    public void setIPAddressGateway(String IPAddressGateway) {
        this.IPAddressGateway = IPAddressGateway;
    }

    public String getIPAddressMask() {
        return IPAddressMask;
    }

    public void setIPAddressMask(String IPAddressMask) {
        this.IPAddressMask = IPAddressMask;
    }

    public String getIPSeg() {
        return IPSeg;
    }

    public void setIPSeg(String IPSeg) {
        this.IPSeg = IPSeg;
    }

    /**
     * This and the other voice IP setters below are the only way to fill those four fields.
     */
    public String getVoiceIPAddress() {
        return voiceIPAddress;
    }

    public void setVoiceIPAddress(String voiceIPAddress) {
        this.voiceIPAddress = voiceIPAddress;
    }

    public String getVoiceIPAddressGateway() {
        return voiceIPAddressGateway;
    }

    public void setVoiceIPAddressGateway(String voiceIPAddressGateway) {
        this.voiceIPAddressGateway = voiceIPAddressGateway;
    }

    public String getVoiceIPAddressMask() {
        return voiceIPAddressMask;
    }

    public void setVoiceIPAddressMask(String voiceIPAddressMask) {
        this.voiceIPAddressMask = voiceIPAddressMask;
    }

    public String getVoiceIPSeg() {
        return voiceIPSeg;
    }

    public void setVoiceIPSeg(String voiceIPSeg) {
        this.voiceIPSeg = voiceIPSeg;
    }

    /**
     * Filled from the packageType key, and any string is accepted.
     */
    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    /**
     * May return null if setInverseType(null) was called, and unboxing that into a byte throws
     * NullPointerException.
     */
    public Byte getInverseType() {
        return inverseType;
    }

    /**
     * Accepts any Byte, including null; nothing here limits it to -1 or any other set of values.
     */
    public void setInverseType(Byte inverseType) {
        this.inverseType = inverseType;
    }
}
