/*
 * Holds one power-and-environment monitoring device: node id and name, room, device type, model
 * and vendor, all as read-only strings in a Serializable object.
 */
package cn.mr.ams.android.dto.webgis.net;

import java.io.Serializable;

/**
 * 动环设备
 */
public class PdaCscDeviceDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The node id is a String here, matching the String nodeId field of PdaCscRequestDto.
     */
    private String nodeId;//节点id
    private String nodeName;//节点名称
    private String roomName;//机房名称
    private String deviceType;//设备类型
    private String deviceModel;//设备型号
    private String productor;//生产厂家

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getProductor() {
        return productor;
    }
}
