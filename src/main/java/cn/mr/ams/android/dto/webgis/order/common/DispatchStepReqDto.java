package cn.mr.ams.android.dto.webgis.order.common;

import cn.mr.ams.android.dto.webgis.order.OrderStepDataInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 派发步骤请求Dto
 * 
 * @ClassName: DispatchStepReqDto
 */
public class DispatchStepReqDto implements Serializable {

    /**
     * Field serialVersionUID: 派发步骤请求Dto
     */
    private static final long serialVersionUID = 5326191306526753211L;

    /**
     * stepId
     */
    private Long stepId;
    
    /**
     * 可处理人字符串
     */
    private List<String> comHandlerIdStr;

    /**
     * 可处理人的IDs
     */
    private String assigneeIds;
    
    /**
     * 处理人分配类型
     */
    private Integer assigneeType;
    
    /**
     * 备注
     */
    private String remark;

    /**
     * 派发的时间
     */
    private Date dispatchTime;

    /**
     * 流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     */
    private OrderStepDataInfo detailInfo;

    /**
     * Getter method for property <tt>stepId</tt>.
     * 
     * @return property value of stepId
     */
    public Long getStepId() {
        // The step id is boxed and stays null until set.
        return stepId;
    }

    /**
     * Setter method for property <tt>stepId</tt>.
     * 
     * @param stepId value to be assigned to property stepId
     */
    public void setStepId(Long stepId) {
        this.stepId = stepId;
    }


    /**
     * 获取待办人Id字符串
     *
     * @return 级联获取待办人的Id字符串
     */
    public String getAssigneeIds() {
        // The assignee ids travel as one string, separate from the comHandlerIdStr list. This
        // class neither parses nor checks its format.
        return assigneeIds;
    }

    /**
     * 设置待办人Id字符串
     *
     * @param assigneeIds 级联获取待办人的Id字符串
     */
    public void setAssigneeIds(String assigneeIds) {
        this.assigneeIds = assigneeIds;
    }

    /**
     * 获取处理人分配类型
     *
     * @return assigneeType 处理人分配类型
     */
    public Integer getAssigneeType() {
        // Boxed Integer, so null means no assignment type was given, where a primitive would have
        // read 0.
        return assigneeType;
    }

    /**
     * 设置处理人分配类型
     *
     * @param assigneeType 处理人分配类型
     */
    public void setAssigneeType(Integer assigneeType) {
        this.assigneeType = assigneeType;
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
	 * Date is mutable and held by reference. Changing the passed-in or returned instance changes
	 * this request's dispatch time.
	 */
	public Date getDispatchTime() {
		return dispatchTime;
	}

	public void setDispatchTime(Date dispatchTime) {
		this.dispatchTime = dispatchTime;
	}

    /**
     * 获取流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     *
     * @return detailInfo 流程步骤的详细数据（对应的自定义表单业务数据可以存放在detailInfo的detailStr属性中）
     */
	public OrderStepDataInfo getDetailInfo() {
		// detailInfo may be null, and this class does not require it for a dispatch.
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
     * @return comHandlerIdStr 可处理人字符串
     */
	public List<String> getComHandlerIdStr() {
		// The list is returned as stored and is null until set, so edits to it show up in this
		// request.
		return comHandlerIdStr;
	}

    /**
     * 设置可处理人字符串
     *
     * @param comHandlerIdStr 可处理人字符串
     */
	public void setComHandlerIdStr(List<String> comHandlerIdStr) {
		this.comHandlerIdStr = comHandlerIdStr;
	}
}
