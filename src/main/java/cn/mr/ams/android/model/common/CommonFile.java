/*
 * Base attachment record with a numeric id and an object id, both primitive longs that default to
 * 0.
 */
package cn.mr.ams.android.model.common;

/**
 * 附件文件
 */
public class CommonFile {

	private long id;
	private long objId;

	public CommonFile() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}
}
