/*
 * Collects the parameters for opening a 360-view external app: a numeric type plus account and
 * work-order strings. Every field can be set, but only type can be read back.
 */
package cn.mr.ams.android.dto.inpur;

/**
 * 360视图外部应用参数
 */
public class Phone360Dto {

	private int type;
	private String account;
	private String accountName;
	private String workorder_id;
	private String workorder_name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setWorkorder_id(String workorder_id) {
		this.workorder_id = workorder_id;
	}

	public void setWorkorder_name(String workorder_name) {
		this.workorder_name = workorder_name;
	}

}
