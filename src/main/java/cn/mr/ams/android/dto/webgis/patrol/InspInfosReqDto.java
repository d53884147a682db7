/*
 * Request holder for inspection info, carrying a flag for whether an inspection configuration
 * exists and the process task ID; taskId is a boxed Long and stays null until set.
 */
package cn.mr.ams.android.dto.webgis.patrol;

import java.io.Serializable;

/**
 * 巡检信息请求对象
 */
public class InspInfosReqDto implements Serializable {


    private static final long serialVersionUID = -6832939434151251064L;
    /**
     * 是否存在巡检配置
     */
   private boolean configExist;
    /**
     * 流程任务ID
     */
   private Long taskId;

    public boolean isConfigExist() {
        return configExist;
    }

    public void setConfigExist(boolean configExist) {
        this.configExist = configExist;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
}
