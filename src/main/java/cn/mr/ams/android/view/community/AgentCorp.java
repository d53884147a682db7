/*
 * Read-only pair of an id and a display text for one drop-down entry.
 */
package cn.mr.ams.android.view.community;

/**
 * 代维公司、班组、集团下拉项
 */
public class AgentCorp {

	private String id;// 编号
	private String text;// 名称

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
