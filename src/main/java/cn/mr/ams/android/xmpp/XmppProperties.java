/*
 * Holds the username, password, host and port used for an XMPP connection, as a plain bean with
 * getters and setters.
 */
package cn.mr.ams.android.xmpp;

/**
 * XMPP连接参数
 */
public class XmppProperties {

	private String username;
	private String password;
	private String xmppHost;
	/**
	 * 0 until setXmppPort is called.
	 */
	private int xmppPort;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getXmppHost() {
		return xmppHost;
	}

	public void setXmppHost(String xmppHost) {
		this.xmppHost = xmppHost;
	}

	public int getXmppPort() {
		return xmppPort;
	}

	public void setXmppPort(int xmppPort) {
		this.xmppPort = xmppPort;
	}
}
