/*
 * Holds an installable address in two roles. The id, name, full name and cover-point flag are
 * read-only, while the order code, action, product and community fields have setters but no
 * getters.
 */
package cn.mr.ams.android.dto.gims;

/**
 * 可装机地址
 */
public class CapableAddressDto {
	/**
	 * 地址id
	 */
	private Long id;
	/**
	 * 地址名称
	 */
	private String name;
	/**
	 * 地址全称
	 */
	private String fullName;
	/**
	 * 是否覆盖点，0 表示还有下级地址
	 */
	private Integer isCoverPoint;
	/**
	 * PBOSS单号
	 */
	private String pbossOrderCode;
	/**
	 * 操作类型
	 */
	private String actionCode;
	/**
	 * 产品编码
	 */
	private String productCode;
	/**
	 * 小区id
	 */
	private Long uptownId;
	/**
	 * 小区名称
	 */
	private String uptownName;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	/**
	 * A boxed Integer, so callers must handle null separately from 0 and other values.
	 */
	public Integer getIsCoverPoint() {
		return isCoverPoint;
	}

	public void setPbossOrderCode(String pbossOrderCode) {
		this.pbossOrderCode = pbossOrderCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setUptownId(Long uptownId) {
		this.uptownId = uptownId;
	}

	public void setUptownName(String uptownName) {
		this.uptownName = uptownName;
	}
}
