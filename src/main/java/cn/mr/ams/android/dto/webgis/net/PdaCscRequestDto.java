/*
 * Builds a monitoring-data query through setters only; fields left unset stay null, including the
 * boxed userId and type.
 */
package cn.mr.ams.android.dto.webgis.net;

/**
 * 动环信息查询请求
 */
public class PdaCscRequestDto {
    private String eomsCode;//EOMS工单号
    private Long userId;//用户id
    private String nodeId;//节点id
    private String nodeName;//节点名称
    private String roomName;//机房名称
    /**
     * The counterpart of the token field in PdaCscResponseDto; it stays null until setToken is
     * called.
     */
    private String token;//上次查询返回的令牌
    /**
     * A boxed Integer, so leaving it unset keeps null rather than 0.
     */
    private Integer type;//查询类型

    public void setEomsCode(String eomsCode) {
        this.eomsCode = eomsCode;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
