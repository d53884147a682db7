/*
 * Serializable bean for a recorded check result: a data id, the template item id it answers, the
 * entered value and a remark.
 */
package cn.mr.ams.android.dto.webgis.patrol.instance;

import java.io.Serializable;

/**
 * 巡检项实例：某任务中一个设备检查项的填写值和备注，按检查项ID排序
 */
public class InspInstanceItemDto implements Serializable, Comparable<InspInstanceItemDto> {

	private static final long serialVersionUID = -1180736395914562207L;
	private Long dataId;//ID
	private Long inspTemItemId;//设备检查项模板ID
	private String operateValue;//填写值
	private String remark;//备注
	public Long getInspTemItemId() {
		return inspTemItemId;
	}
	public String getOperateValue() {
		return operateValue;
	}
	public void setOperateValue(String operateValue) {
		this.operateValue = operateValue;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public int compareTo(InspInstanceItemDto another) {
		// Long.compare unboxes both template ids, so every item being sorted needs a non-null
		// inspTemItemId or a NullPointerException is thrown; ids 7 and 9 give a negative result.
		return Long.compare(inspTemItemId, another.inspTemItemId);
	}
}
