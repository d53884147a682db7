/*
 * Serializable wrapper around the list of template categories that makes up a quality-check
 * template configuration; the list is stored and returned by reference and is null until set.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.quality.template;

import java.io.Serializable;
import java.util.List;

public class QualityTemplateConfig implements Serializable{

	private static final long serialVersionUID = -8076712574905191559L;

	private List<QuaTempCategoryDto> quaTemCategorys;

	public List<QuaTempCategoryDto> getQuaTemCategorys() {
		return quaTemCategorys;
	}

	public void setQuaTemCategorys(List<QuaTempCategoryDto> quaTemCategorys) {
		this.quaTemCategorys = quaTemCategorys;
	}
}
