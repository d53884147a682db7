/*
 * Read-only serializable trouble type: an id and its description text, with getters and no
 * setters.
 */
package cn.mr.ams.android.model.gims;

import java.io.Serializable;

/**
 * 业务故障类型
 */
public class BusinessTroubleType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String troubleDesc;

	public Long getId() {
		return id;
	}

	public String getTroubleDesc() {
		return troubleDesc;
	}
}
