// 代替 ksoap2-android 的 org.ksoap2.serialization.SoapObject（仅代码调用到的成员）
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * 复合元素：命名空间、元素名与按顺序的属性（值为 String、数字、SoapPrimitive 或 SoapObject）
 */
public class SoapObject {

	protected String namespace;

	protected String name;

	protected List<String> propertyNames = new ArrayList<String>();

	protected List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public int getPropertyCount() {
		return propertyValues.size();
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public Object getProperty(String name) {
		int index = propertyNames.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return propertyValues.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (int i = 0; i < propertyValues.size(); i++) {
			sb.append(propertyNames.get(i)).append("=")
					.append(propertyValues.get(i)).append("; ");
		}
		return sb.append("}").toString();
	}
}
