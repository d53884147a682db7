/*
 * Holds one knowledge-base entry (title, category, department, keywords and link) as read-only
 * strings in a Serializable object.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;

/**
 * 知识库条目
 */
public class PdaKnowledgeDto implements Serializable {

	private static final long serialVersionUID = -879351624209181353L;

	private String knowTitle;//知识标题
	private String genClass;//通用分类
	private String depart;//所属部门
	private String keyWord;//关键字
	/**
	 * The link is stored as given, and nothing here checks its form.
	 */
	private String url;//链接地址

	public String getKnowTitle() {
		return knowTitle;
	}

	public String getGenClass() {
		return genClass;
	}

	public String getDepart() {
		return depart;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public String getUrl() {
		return url;
	}

}
