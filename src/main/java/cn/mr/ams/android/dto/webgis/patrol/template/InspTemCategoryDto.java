/*
 * Serializable node of an equipment check template tree: id, name, level, serial number, parent
 * category id, owning template id and its list of check items.
 */
package cn.mr.ams.android.dto.webgis.patrol.template;

import java.io.Serializable;
import java.util.List;

/**
 * 设备检查模板的大项（分类），按序号排序
 */
public class InspTemCategoryDto implements Serializable, Comparable<InspTemCategoryDto> {

	private static final long serialVersionUID = 2481937605512348851L;
	private Long dataId;//ID
	private String name;//名称
	private int level;//级别，1为顶级
	private int serialNo;//序号
	private Long parentTemCategoryId;//上级大项ID
	private Long inspTemplateId;//设备检查模板id
	private List<InspTemItemDto> inspItems;//检查项

	public Long getDataId() {
		return dataId;
	}
	public String getName() {
		return name;
	}
	public int getLevel() {
		return level;
	}
	public Long getParentTemCategoryId() {
		return parentTemCategoryId;
	}
	public List<InspTemItemDto> getInspItems() {
		return inspItems;
	}

	@Override
	public int compareTo(InspTemCategoryDto another) {
		// Integer.compare on serialNo gives a negative result for 2 against 5, so lower serial
		// numbers sort first.
		return Integer.compare(serialNo, another.serialNo);
	}
}
