/*
 * Keeps a packet id together with a list of attachments in two private fields.
 */
package cn.mr.ams.android.dto.webgis.renovation;

import cn.mr.ams.android.dto.common.AttachmentDto;

import java.util.List;

public class AttachmentPacketDto {
	private Long packetId;
	private List<AttachmentDto> attchments;
}
