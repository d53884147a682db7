/*
 * Holds one installable residential community and the id of the address it belongs to, all
 * read-only.
 */
package cn.mr.ams.android.dto.gims;

/**
 * 可装机小区
 */
public class CapableUptownDto {
	/**
	 * 小区id
	 */
	private Long id;
	/**
	 * 小区对应的地址id
	 */
	private Long addressId;
	/**
	 * 小区名称
	 */
	private String name;

	public Long getId() {
		return id;
	}

	public Long getAddressId() {
		return addressId;
	}

	public String getName() {
		return name;
	}
}
