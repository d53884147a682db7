/*
 * Serializable description of one port: name, speed, status, connector, port, optic code, user and
 * port type, all held as strings. Only name has a setter; every other field is read-only here.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 端口详情
 */
public class PortDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String speed;
	/**
	 * Raw status text; this class enforces no set of allowed values.
	 */
	private String status;
	private String connector;
	private String port;
	private String opticcode;
	private String usedby;
	private String porttype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpeed() {
		return speed;
	}

	public String getStatus() {
		return status;
	}

	public String getConnector() {
		return connector;
	}

	public String getPort() {
		return port;
	}

	public String getOpticcode() {
		return opticcode;
	}

	public String getUsedby() {
		return usedby;
	}

	public String getPorttype() {
		return porttype;
	}

}
