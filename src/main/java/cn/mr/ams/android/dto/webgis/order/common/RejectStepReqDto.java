package cn.mr.ams.android.dto.webgis.order.common;

import cn.mr.ams.android.dto.webgis.order.OrderStepDataInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 撤销步骤数据传输对象
 * 
 * @ClassName: RejectStepReqDto
 */
public class RejectStepReqDto implements Serializable {

    /**
     * Field serialVersionUID: 撤销步骤数据
     */
    private static final long serialVersionUID = -6026518164591328835L;

    /**
     * 可处理人ID
     */
    private List<String> comHandlerIdStr;

    /**
     * 步骤ID
     */
    private Long stepId;

    /**
     * 备注
     */
    private String remark;

    /**
     * 步骤撤销时间
     */
    private Date rejectTime;

    /**
     * 流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     */
    private OrderStepDataInfo detailInfo;

    /**
     * 获取可处理人字符串
     * @return comHandlerIdStr 可处理人字符串
     */
    public List<String> getComHandlerIdStr() {
        // The list is returned as stored and is null until set. Edits to it change this request.
        return comHandlerIdStr;
    }

    /**
     * 设置可处理人字符串
     * @param comHandlerIdStr 可处理人字符串
     */
    public void setComHandlerIdStr(List<String> comHandlerIdStr) {
        this.comHandlerIdStr = comHandlerIdStr;
    }

    /**
     * 获取步骤ID
     * @return 步骤ID
     */
    public Long getStepId() {
        // The step id is boxed and stays null until set. Unlike a dispatch request, a reject
        // request carries no assignee ids or assignee type.
        return stepId;
    }

    /**
     * 设置步骤ID
     * @param stepId 步骤ID
     */
    public void setStepId(Long stepId) {
        this.stepId = stepId;
    }

    /**
     * 获取备注
     * 
     * @return remark 备注
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置备注
     * 
     * @param remark 备注
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取步骤撤销时间
     * 
     * @return rejectTime 步骤撤销时间
     */
    public Date getRejectTime() {
        // Date is mutable and held by reference, so later changes to the same instance move the
        // recorded reject time.
        return rejectTime;
    }

    /**
     * 设置步骤撤销时间
     * 
     * @param rejectTime 步骤撤销时间
     */
    public void setRejectTime(Date rejectTime) {
        this.rejectTime = rejectTime;
    }

    /**
     * 获取流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     *
     * @return detailInfo 流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     */
    public OrderStepDataInfo getDetailInfo() {
        // detailInfo may be null, and this class does not require it.
        return detailInfo;
    }

    /**
     * 设置流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     *
     * @param detailInfo 流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     */
    public void setDetailInfo(OrderStepDataInfo detailInfo) {
        this.detailInfo = detailInfo;
    }
}
