/*
 * Holds an attachment configuration with its sample ids and a list of attachment types. The
 * getters return the stored lists themselves, so any change a caller makes is seen here.
 */
package cn.mr.ams.android.dto.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件配置
 */
public class PdaAttachConfigDto {

	private Long dataId;
	private ArrayList<String> sampleIds;
	private String description;
	private List<PdaAttachTypeDto> pdaAttachTypeDtoList;

	public Long getDataId() {
		return dataId;
	}

	public ArrayList<String> getSampleIds() {
		return sampleIds;
	}

	public String getDescription() {
		return description;
	}

	public List<PdaAttachTypeDto> getPdaAttachTypeDtoList() {
		return pdaAttachTypeDtoList;
	}
}
