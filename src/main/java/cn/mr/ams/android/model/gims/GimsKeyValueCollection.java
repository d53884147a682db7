/*
 * Read-only serializable pair of a numeric id and a name, exposed through getters.
 */
package cn.mr.ams.android.model.gims;

import java.io.Serializable;

/**
 * Gims键值数据
 */
public class GimsKeyValueCollection implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
