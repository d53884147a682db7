/*
 * Groups an inspection template configuration with the list of inspection item instances and the
 * attachment configuration ID; all three are held by reference with plain accessors and stay null
 * until set.
 */
package cn.mr.ams.android.dto.webgis.patrol;

import cn.mr.ams.android.dto.webgis.patrol.instance.InspInstanceItemDto;
import cn.mr.ams.android.dto.webgis.patrol.template.InspectionTemplateConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 巡检模版和巡检项实例配置
 */
public class InspTemInsConfig implements Serializable {

	private static final long serialVersionUID = -5758849165793136140L;
	/**
	 * 巡检模版信息
	 */
	private InspectionTemplateConfig inspectionTempConfig;
	
	/**
	 * 巡检项实例集合
	 */
	private List<InspInstanceItemDto> inspItemInstances;

	/**
	 * 巡检配置中的附件配置ID
	 */
	private Long attachmentConfigId;


	public InspectionTemplateConfig getInspectionTempConfig() {
		return inspectionTempConfig;
	}

	public void setInspectionTempConfig(
			InspectionTemplateConfig inspectionTempConfig) {
		this.inspectionTempConfig = inspectionTempConfig;
	}

	/**
	 * Returns the stored list itself, so edits made through it affect this object.
	 */
	public List<InspInstanceItemDto> getInspItemInstances() {
		return inspItemInstances;
	}

	public void setInspItemInstances(List<InspInstanceItemDto> inspItemInstances) {
		this.inspItemInstances = inspItemInstances;
	}

	/**
	 * The ID is a boxed Long, so null means no ID was given.
	 */
	public Long getAttachmentConfigId() {
		return attachmentConfigId;
	}

	public void setAttachmentConfigId(Long attachmentConfigId) {
		this.attachmentConfigId = attachmentConfigId;
	}

	
	
}
