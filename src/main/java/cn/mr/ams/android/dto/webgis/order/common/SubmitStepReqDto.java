package cn.mr.ams.android.dto.webgis.order.common;

import cn.mr.ams.android.dto.webgis.order.OrderStepDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderStepDataInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 提交步骤请求数据传输对象
 * 
 * @ClassName: SubmitStepReqDto
 */
public class SubmitStepReqDto implements Serializable {

    /**
     * Field serialVersionUID: 提交步骤请求Dto
     */
    private static final long serialVersionUID = 1758889369901219587L;

    /**
     * 步骤ID
     */
    private Long stepId;

    /**
     * 下一步骤ID
     */
    private Long nextWfStepId;

    /**
     * 备注
     */
    private String remark;

    /**
     * 提交时间
     */
    private Date submitTime;

    /**
     * 附件包ID
     */
    private Long attachPacketId;

    /**
     * 流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     */
    private OrderStepDataInfo detailInfo;

    /**
     * 可处理人字符串s
     */
    private List<String> comHandlerIdStr;

    /**
     * 获取可处理人字符串s
     * 
     * @return helpHandlerIdStr 可处理人字符串s
     */
    public List<String> getHelpHandlerIdStr() {
        // helpHandlerIdStr is a list separate from comHandlerIdStr. The two are not merged or
        // checked against each other here.
        return helpHandlerIdStr;
    }

    /**
     * 设置可处理人字符串s
     * 
     * @param helpHandlerIdStr 可处理人字符串s
     */
    public void setHelpHandlerIdStr(List<String> helpHandlerIdStr) {
        this.helpHandlerIdStr = helpHandlerIdStr;
    }

    /**
     * 复用的处理人字符串
     */
    private List<String> helpHandlerIdStr;

    /**
     * The quality detail data sits beside detailInfo. Both may be set or both left null, and this
     * class does not choose between them.
     */
    private QualityOrderStepDataInfo qualityDetailInfo;

    /**
     * 获取步骤ID
     * 
     * @return 步骤ID
     */
    public Long getStepId() {
        return stepId;
    }

    /**
     * 设置步骤ID
     * 
     * @param stepId 步骤ID
     */
    public void setStepId(Long stepId) {
        this.stepId = stepId;
    }

    /**
     * 获取下一步骤ID
     * 
     * @return nextWfStepId 下一步骤ID
     */
    public Long getNextWfStepId() {
        // The next step id is boxed, so null means no next step was given.
        return nextWfStepId;
    }

    /**
     * 设置下一步骤ID
     * 
     * @param nextWfStepId 下一步骤ID
     */
    public void setNextWfStepId(Long nextWfStepId) {
        this.nextWfStepId = nextWfStepId;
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
     * 获取提交时间
     * 
     * @return submitTime 提交时间
     */
    public Date getSubmitTime() {
        // Date is mutable and held by reference. Changes to the passed-in or returned instance
        // change this request's submit time.
        return submitTime;
    }

    /**
     * 设置提交时间
     * 
     * @param submitTime 提交时间
     */
    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * 获取附件包ID
     * 
     * @return attachPacketId 附件包ID
     */
    public Long getAttachPacketId() {
        // The attachment packet id is boxed, so null means no attachment packet was given.
        return attachPacketId;
    }

    /**
     * 设置附件包ID
     * 
     * @param attachPacketId 附件包ID
     */
    public void setAttachPacketId(Long attachPacketId) {
        this.attachPacketId = attachPacketId;
    }

    /**
     * 获取流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     * 
     * @return detailInfo 流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     */
    public OrderStepDataInfo getDetailInfo() {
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

    /**
     * 获取可处理人字符串
     * 
     * @return comHandlerIdStr 可处理人字符串s
     */
    public List<String> getComHandlerIdStr() {
        // The list is returned as stored and is null until set, so edits to it show up in this
        // request.
        return comHandlerIdStr;
    }

    /**
     * 设置可处理人字符串s
     * 
     * @param comHandlerIdStr 可处理人字符串
     */
    public void setComHandlerIdStr(List<String> comHandlerIdStr) {
        this.comHandlerIdStr = comHandlerIdStr;
    }

    /**
     * @return the qualityDetailInfo
     */
    public QualityOrderStepDataInfo getQualityDetailInfo() {
        // The quality detail data may be null, and this class does not require it.
        return qualityDetailInfo;
    }

    /**
     * @param qualityDetailInfo the qualityDetailInfo to set
     */
    public void setQualityDetailInfo(QualityOrderStepDataInfo qualityDetailInfo) {
        this.qualityDetailInfo = qualityDetailInfo;
    }
}
