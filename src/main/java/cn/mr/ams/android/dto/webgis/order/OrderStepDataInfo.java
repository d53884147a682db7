/*
 * Pairs order-level data with step-level data for one order step. Unlike OrderStepConfig, these
 * getters do no lazy creation. Each returns null until its setter has been called, so callers must
 * check before use.
 */
package cn.mr.ams.android.dto.webgis.order;

import cn.mr.ams.android.dto.webgis.order.orderconfigdata.data.OrderDataInfo;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepDataInfo;

import java.io.Serializable;

/**
 * <b>功能：</b>工单环节数据配置信息
 */
public class OrderStepDataInfo implements Serializable {
    private static final long serialVersionUID = -6973329110266443915L;

    private OrderDataInfo orderDataInfo;
    private StepDataInfo stepDataInfo;

    public OrderStepDataInfo() {
        super();
    }

    public OrderDataInfo getOrderDataInfo() {
        return orderDataInfo;
    }

    public void setOrderDataInfo(OrderDataInfo orderDataInfo) {
        this.orderDataInfo = orderDataInfo;
    }

    public StepDataInfo getStepDataInfo() {
        return stepDataInfo;
    }

    public void setStepDataInfo(StepDataInfo stepDataInfo) {
        this.stepDataInfo = stepDataInfo;
    }

}
