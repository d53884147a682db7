/*
 * Describes one attachment type by id, name, description and sample ids; getSampleIds returns the
 * stored list itself, not a copy.
 */
package cn.mr.ams.android.dto.common;

import java.util.ArrayList;

/**
 * 附件类型
 */
public class PdaAttachTypeDto {

	private Long dataId;
	private String name;
	private ArrayList<String> sampleIds;
	private String description;

	public Long getDataId() {
		return dataId;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getSampleIds() {
		return sampleIds;
	}

	public String getDescription() {
		return description;
	}
}
