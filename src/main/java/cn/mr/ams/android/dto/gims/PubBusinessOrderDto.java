/*
 * Carries a home-broadband service order between Android components as a Parcelable. writeToParcel
 * writes the fields in declaration order and the private Parcel constructor reads them back in
 * that same order, so both lists must change together. A field added to one list but not the other
 * shifts every later value.
 */
package cn.mr.ams.android.dto.gims;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家客业务开通工单
 */
public class PubBusinessOrderDto implements Parcelable {
	/**
	 * 工单id
	 */
	private Long id;
	/**
	 * 环节id
	 */
	private Long stepId;
	/**
	 * 处理部门id
	 */
	private Long orgId;
	/**
	 * 营销包id
	 */
	private Long privInfoPackageId;
	/**
	 * 小区id
	 */
	private long uptownId;
	/**
	 * 环节序号
	 */
	private int serialno;
	/**
	 * 报竣结果
	 */
	private Integer confResult;
	/**
	 * 数据是否已建
	 */
	private Integer dataIsBuilt;
	/**
	 * 业务类型
	 */
	private String serviceType;
	/**
	 * 操作类型
	 */
	private String action;
	/**
	 * 代维操作
	 */
	private String agentOperActions;
	/**
	 * 接入方式
	 */
	private String networkType;
	/**
	 * 子产品类型
	 */
	private String subProductTypeString;
	/**
	 * 子产品编码
	 */
	private String subProductCodeString;
	/**
	 * 地址id
	 */
	private String addressId;
	/**
	 * 小区名称
	 */
	private String uptownName;
	/**
	 * 实际小区
	 */
	private String acctualUptown;
	/**
	 * 实际地址
	 */
	private String acctualAddress;
	/**
	 * 完整地址
	 */
	private String fullAddrName;
	/**
	 * PBOSS单号
	 */
	private String pbossOrderCode;
	/**
	 * 销售订单号
	 */
	private String salesOrderId;
	/**
	 * 销售订单行项目
	 */
	private String salesOrderLineItem;
	/**
	 * 产品编码
	 */
	private String productCode;
	/**
	 * 业务编码
	 */
	private String businessCode;
	/**
	 * 客户名称
	 */
	private String customerName;
	/**
	 * 客户电话
	 */
	private String customerPhone;
	/**
	 * 客户编码
	 */
	private String customerCode;
	/**
	 * 端口名称
	 */
	private String portName;
	/**
	 * 设备名称
	 */
	private String deviceName;
	/**
	 * 开始时间
	 */
	private String startTime;
	/**
	 * 预约时间
	 */
	private String appointTime;
	/**
	 * 处理人
	 */
	private String handlerUser;
	/**
	 * 备注
	 */
	private String comments;
	/**
	 * 附属产品
	 */
	private String attachProducts;
	/**
	 * 第二路电视描述
	 */
	private String secondNettvDesc;

	/**
	 * Leaves every reference field null and leaves uptownId and serialno at 0.
	 */
	public PubBusinessOrderDto() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a Parcel stores no field
	 * names, so position alone decides where each value lands.
	 */
	private PubBusinessOrderDto(Parcel in) {
		// readValue returns what writeValue stored, either a Long or null, and the cast assumes
		// that; a null id survives the round trip.
		id = (Long) in.readValue(Long.class.getClassLoader());
		stepId = (Long) in.readValue(Long.class.getClassLoader());
		orgId = (Long) in.readValue(Long.class.getClassLoader());
		privInfoPackageId = (Long) in.readValue(Long.class.getClassLoader());
		// This field is primitive, so it pairs with writeLong; readLong cannot carry null, and an
		// unset id arrives as 0.
		uptownId = in.readLong();
		// Must follow uptownId as it does in writeToParcel, because reading the int before the
		// long would misread both.
		serialno = in.readInt();
		// Integers also go through readValue, so a missing result or flag stays null rather than
		// becoming 0.
		confResult = (Integer) in.readValue(Integer.class.getClassLoader());
		dataIsBuilt = (Integer) in.readValue(Integer.class.getClassLoader());
		// From here on, every field is a String read with readString, which gives back null for a
		// null that writeString wrote.
		serviceType = in.readString();
		action = in.readString();
		agentOperActions = in.readString();
		networkType = in.readString();
		subProductTypeString = in.readString();
		subProductCodeString = in.readString();
		addressId = in.readString();
		uptownName = in.readString();
		acctualUptown = in.readString();
		acctualAddress = in.readString();
		fullAddrName = in.readString();
		pbossOrderCode = in.readString();
		salesOrderId = in.readString();
		salesOrderLineItem = in.readString();
		productCode = in.readString();
		businessCode = in.readString();
		customerName = in.readString();
		customerPhone = in.readString();
		customerCode = in.readString();
		portName = in.readString();
		deviceName = in.readString();
		startTime = in.readString();
		appointTime = in.readString();
		handlerUser = in.readString();
		comments = in.readString();
		attachProducts = in.readString();
		secondNettvDesc = in.readString();
	}

	/**
	 * Android looks up this static field by name to rebuild instances, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<PubBusinessOrderDto> CREATOR = new Parcelable.Creator<PubBusinessOrderDto>() {
		public PubBusinessOrderDto createFromParcel(Parcel in) {
			return new PubBusinessOrderDto(in);
		}

		public PubBusinessOrderDto[] newArray(int size) {
			return new PubBusinessOrderDto[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue stores a type tag with each value, which lets null and a boxed Long be told
		// apart when read.
		dest.writeValue(id);
		dest.writeValue(stepId);
		dest.writeValue(orgId);
		dest.writeValue(privInfoPackageId);
		// uptownId and serialno are primitives written without a tag, so the constructor must read
		// them with readLong and then readInt at this exact position.
		dest.writeLong(uptownId);
		dest.writeInt(serialno);
		dest.writeValue(confResult);
		dest.writeValue(dataIsBuilt);
		// The strings are written in declaration order; a new field must be inserted at the same
		// position here and in the constructor.
		dest.writeString(serviceType);
		dest.writeString(action);
		dest.writeString(agentOperActions);
		dest.writeString(networkType);
		dest.writeString(subProductTypeString);
		dest.writeString(subProductCodeString);
		dest.writeString(addressId);
		dest.writeString(uptownName);
		dest.writeString(acctualUptown);
		dest.writeString(acctualAddress);
		dest.writeString(fullAddrName);
		dest.writeString(pbossOrderCode);
		dest.writeString(salesOrderId);
		dest.writeString(salesOrderLineItem);
		dest.writeString(productCode);
		dest.writeString(businessCode);
		dest.writeString(customerName);
		dest.writeString(customerPhone);
		dest.writeString(customerCode);
		dest.writeString(portName);
		dest.writeString(deviceName);
		dest.writeString(startTime);
		dest.writeString(appointTime);
		dest.writeString(handlerUser);
		dest.writeString(comments);
		dest.writeString(attachProducts);
		dest.writeString(secondNettvDesc);
	}

	public Long getId() {
		return id;
	}

	public Long getStepId() {
		return stepId;
	}

	public Long getOrgId() {
		return orgId;
	}

	public Long getPrivInfoPackageId() {
		return privInfoPackageId;
	}

	/**
	 * Returns 0, not null, when no community id was set, because the field is primitive.
	 */
	public long getUptownId() {
		return uptownId;
	}

	public int getSerialno() {
		return serialno;
	}

	/**
	 * May be null, so unboxing it straight into an int would throw NullPointerException.
	 */
	public Integer getConfResult() {
		return confResult;
	}

	public Integer getDataIsBuilt() {
		return dataIsBuilt;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getAction() {
		return action;
	}

	public String getAgentOperActions() {
		return agentOperActions;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getSubProductTypeString() {
		return subProductTypeString;
	}

	public String getSubProductCodeString() {
		return subProductCodeString;
	}

	/**
	 * The address id is kept as a String, unlike the numeric ids above.
	 */
	public String getAddressId() {
		return addressId;
	}

	public String getUptownName() {
		return uptownName;
	}

	public String getAcctualUptown() {
		return acctualUptown;
	}

	public String getAcctualAddress() {
		return acctualAddress;
	}

	public String getFullAddrName() {
		return fullAddrName;
	}

	public String getPbossOrderCode() {
		return pbossOrderCode;
	}

	public String getSalesOrderId() {
		return salesOrderId;
	}

	public String getSalesOrderLineItem() {
		return salesOrderLineItem;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getPortName() {
		return portName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public String getHandlerUser() {
		return handlerUser;
	}

	public String getComments() {
		return comments;
	}

	public String getAttachProducts() {
		return attachProducts;
	}

	public String getSecondNettvDesc() {
		return secondNettvDesc;
	}
}
