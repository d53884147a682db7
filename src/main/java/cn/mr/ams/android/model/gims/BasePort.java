/*
 * Serializable base port record with an id, name, port type and device id.
 */
package cn.mr.ams.android.model.gims;

import java.io.Serializable;

/**
 * 端口基类
 */
public class BasePort implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * Boxed Byte, so the port type can be null, unlike a primitive.
	 */
	private Byte portType;
	private Long deviceId;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Byte getPortType() {
		return portType;
	}

	public void setPortType(Byte portType) {
		this.portType = portType;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
}
