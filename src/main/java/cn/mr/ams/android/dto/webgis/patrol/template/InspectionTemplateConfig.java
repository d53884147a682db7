/*
 * Wraps an inspection template's list of category DTOs in one serializable object.
 */
package cn.mr.ams.android.dto.webgis.patrol.template;

import java.io.Serializable;
import java.util.List;

public class InspectionTemplateConfig implements Serializable{
	
	private static final long serialVersionUID = 6831378324582067227L;
	
	/**
	 * Has no initializer, so the list is null until setInspTemCategorys is called.
	 */
	private List<InspTemCategoryDto> inspTemCategorys;

	public List<InspTemCategoryDto> getInspTemCategorys() {
		return inspTemCategorys;
	}

	public void setInspTemCategorys(List<InspTemCategoryDto> inspTemCategorys) {
		this.inspTemCategorys = inspTemCategorys;
	}
}
