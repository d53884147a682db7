/*
 * Holds the result of a monitoring-data query as read-only fields: two maps from node names to
 * values, place and device names, collection time, monitoring-interruption status and a token.
 */
package cn.mr.ams.android.dto.webgis.net;

import java.util.Map;

/**
 * 动环信息查询结果
 */
public class PdaCscResponseDto {
    /**
     * The getters return the maps themselves, so a change by a caller alters this object; an unset
     * map is null.
     */
    private Map<String, String> mainNodes;//主要节点：名称-值
    private Map<String, String> baseNodes;//基础节点：名称-值
    private String cityName;//地市
    private String deviceName;//设备名称
    private String roomName;//机房名称
    private String time;//采集时间
    private String cscStatus;//监控中断状态
    private String token;//令牌，下次查询带回

    public Map<String, String> getMainNodes() {
        return mainNodes;
    }

    public Map<String, String> getBaseNodes() {
        return baseNodes;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getTime() {
        return time;
    }

    public String getCscStatus() {
        return cscStatus;
    }

    public String getToken() {
        return token;
    }
}
