package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 端口详情
 */
public class PortDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String speed;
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

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getConnector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = connector;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getOpticcode() {
		return opticcode;
	}

	public void setOpticcode(String opticcode) {
		this.opticcode = opticcode;
	}

	public String getUsedby() {
		return usedby;
	}

	public void setUsedby(String usedby) {
		this.usedby = usedby;
	}

	public String getPorttype() {
		return porttype;
	}

	public void setPorttype(String porttype) {
		this.porttype = porttype;
	}

}
