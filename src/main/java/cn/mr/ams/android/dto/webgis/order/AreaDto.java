/*
 * Holds one area's id and name, read-only, in a Serializable object with a fixed version id.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;

/**
 * 区域
 */
public class AreaDto implements Serializable {

	private static final long serialVersionUID = -2140569213958417620L;

	private Long areaId;//区域ID
	private String areaName;//区域名称

	public Long getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

}
