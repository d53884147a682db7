/*
 * Pairs an order-level config object with a step-level config object. Each getter creates an empty
 * instance on first access when its field is null and keeps it, so neither getter ever returns
 * null. A setter can still store null, and the next getter call then replaces it with a fresh
 * empty object.
 */
package cn.mr.ams.android.dto.webgis.order;

import cn.mr.ams.android.dto.webgis.order.orderconfigdata.OrderConfigDataInfo;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.StepConfigDataInfo;

import java.io.Serializable;

/**
 * <b>功能：</b>工单环节配置信息
 */
public class OrderStepConfig implements Serializable {
    private static final long serialVersionUID = 7417469583290607347L;

    private OrderConfigDataInfo orderConfigDataInfo;
    private StepConfigDataInfo stepConfigDataInfo;

    public OrderStepConfig() {
        super();
    }

    public OrderConfigDataInfo getOrderConfigDataInfo() {
        // The lazy creation gives a read a side effect: once the getter has run, the field is no
        // longer null. Serializing after a get therefore writes an empty object where null stood
        // before.
        if (orderConfigDataInfo == null) {
            this.orderConfigDataInfo = new OrderConfigDataInfo();
        }
        return orderConfigDataInfo;
    }

    public void setOrderConfigDataInfo(OrderConfigDataInfo orderConfigDataInfo) {
        this.orderConfigDataInfo = orderConfigDataInfo;
    }

    public StepConfigDataInfo getStepConfigDataInfo() {
        if (stepConfigDataInfo == null) {
            this.stepConfigDataInfo = new StepConfigDataInfo();
        }
        return stepConfigDataInfo;
    }

    public void setStepConfigDataInfo(StepConfigDataInfo stepConfigDataInfo) {
        this.stepConfigDataInfo = stepConfigDataInfo;
    }

}
