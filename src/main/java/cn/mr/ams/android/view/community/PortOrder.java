/*
 * One device port with its id, sequence number, name and actual status code. Only the status can
 * be changed, and it is kept as a string code such as "1", which is what the port screen's status
 * dialog writes.
 */
package cn.mr.ams.android.view.community;

/**
 * 设备端口实体类
 */
public class PortOrder {

	private String id;// 端口id
	private String sequence;// 端口序号
	private String name;// 端口名称
	private String actualStatus;// 实际状态（0空闲，1占用，2预占，3故障）

	public String getId() {
		return id;
	}

	public String getSequence() {
		return sequence;
	}

	public String getName() {
		return name;
	}

	public String getActualStatus() {
		return actualStatus;
	}

	public void setActualStatus(String actualStatus) {
		this.actualStatus = actualStatus;
	}
}
