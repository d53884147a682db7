/*
 * Extends the form field settings with the dictionary table, attribute and type that feed a
 * drop-down field; all three are read-only here, with getters and no setters.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;

/**
 * 工单表单字典下拉域配置
 */
public class BuzFormDicField extends BuzFormField implements Serializable {

	private static final long serialVersionUID = 3419204725590432371L;

	private String tableName;//字典表名
	private String attribute;//字典属性
	private int dicType;//字典类型

	public String getTableName() {
		return tableName;
	}

	public String getAttribute() {
		return attribute;
	}

	public int getDicType() {
		return dicType;
	}

}
