/*
 * Holds the fixed part of a score template: the column titles and the template items that form its
 * rows. Only plain accessors exist, so nothing here checks that the title count matches the
 * displayed fields, as the field comment asks.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import java.io.Serializable;
import java.util.List;

/** 有评分时获取的评分配置不可变部分*/
public class ScoreTempConfig implements Serializable{

	/** 序列化需要的属性 */
	private static final long serialVersionUID = 725539957286928616L;
	/** 该集合的长度应该和【所要显示的】字段个数对齐 */
	private List<String> headTitles; // 所有列的标题
	
	/** 对应的模板子项集合 */
	private List<ScoreTempItemDto> scoreTempItems; // 评分模板子项内的标题和内容(子项就是一个一个的记分点)
	
	public void setHeadTitles(List<String> headTitles) {
		this.headTitles = headTitles;
	}
	
	public void setScoreTempItems(List<ScoreTempItemDto> scoreTempItems) {
		this.scoreTempItems = scoreTempItems;
	}
	
	public List<String> getHeadTitles() {
		return headTitles;
	}
	
	public List<ScoreTempItemDto> getScoreTempItems() {
		return scoreTempItems;
	}
	

}
