package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;

/**
 * 表单域关联选择信息配置
 * @ClassName: BuzFormLinkField
 */
public class BuzFormLinkField extends BuzFormField implements Serializable {

	/**
	 * Field serialVersionUID:
	 */
	private static final long serialVersionUID = 5737253505249113981L;

	/**
	 * 链接文本
	 */
	private String linkText;
	/**
	 * 请求类型
	 */
	private int reqType;
	/**
	 * 返回数据关联的属性名称
	 */
	private String linkUrlPropName;

	/**
	 * Getter method for property <tt>linkText</tt>.
	 * 
	 * @return property value of linkText
	 */
	public String getLinkText() {
		// This class inherits every BuzFormField property, including the serialSortNo ordering of
		// compareTo. Link fields therefore sort the same way as plain fields.
		return linkText;
	}

	/**
	 * Setter method for property <tt>linkText</tt>.
	 * 
	 * @param linkText
	 *            value to be assigned to property linkText
	 */
	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}

	/**
	 * Getter method for property <tt>reqType</tt>.
	 * 
	 * @return property value of reqType
	 */
	public int getReqType() {
		// reqType is a primitive int, so an unset request type reads 0. The set of values it may
		// take is not defined in this class.
		return reqType;
	}

	/**
	 * Setter method for property <tt>reqType</tt>.
	 * 
	 * @param reqType
	 *            value to be assigned to property reqType
	 */
	public void setReqType(int reqType) {
		this.reqType = reqType;
	}

	/**
	 * Getter method for property <tt>linkUrlPropName</tt>.
	 * 
	 * @return property value of linkUrlPropName
	 */
	public String getLinkUrlPropName() {
		return linkUrlPropName;
	}

	/**
	 * Setter method for property <tt>linkUrlPropName</tt>.
	 * 
	 * @param linkUrlPropName
	 *            value to be assigned to property linkUrlPropName
	 */
	public void setLinkUrlPropName(String linkUrlPropName) {
		this.linkUrlPropName = linkUrlPropName;
	}
}
