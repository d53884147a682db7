/*
 * Read-only record of one business service on a device port: port number and name, account code,
 * standard customer address and VLAN. The class has getters only and never assigns its fields.
 */
package cn.mr.ams.android.view.community;

/**
 * 设备上的业务信息
 */
public class BusinessDto {

	private String sequence;// 端口序号
	private String name;// 端口名称
	private String businessCode;// 账号信息
	private String fullName;// 客户标准地址
	private String VLAN;// VLAN号

	public String getSequence() {
		return sequence;
	}

	public String getName() {
		return name;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getFullName() {
		return fullName;
	}

	public String getVLAN() {
		return VLAN;
	}
}
