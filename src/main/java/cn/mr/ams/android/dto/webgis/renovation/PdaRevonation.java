/*
 * Keeps a workflow id together with a list of attachments in two private fields.
 */
package cn.mr.ams.android.dto.webgis.renovation;

import cn.mr.ams.android.dto.common.AttachmentDto;

import java.util.List;

public class PdaRevonation {
	private Long workFlowId;
	private List<AttachmentDto> attachments;

}
