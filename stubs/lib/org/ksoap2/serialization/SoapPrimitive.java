// 代替 ksoap2-android 的 org.ksoap2.serialization.SoapPrimitive（仅代码调用到的成员）
package org.ksoap2.serialization;

/**
 * 简单类型的值：命名空间、类型名与文本
 */
public class SoapPrimitive {

	protected String namespace;

	protected String name;

	protected String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return value;
	}
}
