/*
 * Builds one request used either to query or to activate an NGN number, through setters only.
 * Fields left unset stay null, and nothing here checks that activeType is 0 or 1.
 */
package cn.mr.ams.android.dto.webgis.ngn;

/**
 * NGN号码查询及激活请求
 */
public class PdaNGNQueryAndActiveReqDto {
	/**
	 * 资源记录id（激活时使用）
	 */
	private Long id;
	/**
	 * 激活类型：0 激活，1 重新激活
	 */
	private Integer activeType;
	/**
	 * PBOSS单号（查询时使用）
	 */
	private String pbossOrderCode;
	/**
	 * 号码（查询时使用）
	 */
	private String phoneNum;

	public void setId(Long id) {
		this.id = id;
	}

	public void setActiveType(Integer activeType) {
		this.activeType = activeType;
	}

	public void setPbossOrderCode(String pbossOrderCode) {
		this.pbossOrderCode = pbossOrderCode;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
