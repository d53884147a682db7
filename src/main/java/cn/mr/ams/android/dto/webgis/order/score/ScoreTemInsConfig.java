/*
 * Wraps the server's score reply: the template version information, which can carry the template
 * itself, and the list of instance field values. Both are held by reference and set without
 * checks.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import java.io.Serializable;
import java.util.ArrayList;

/** 服务器端返回的评分信息 */
public class ScoreTemInsConfig implements Serializable{

	/** 序列化需要的属性 */
	private static final long serialVersionUID = 4214313024258933848L;
	/** 模板内容需要去交互的内容 */
	private ScoreTempConfigInfo scoreTempConfigInfo; // 模板版本信息(这里面包括了模板内容)（标题和子项）
	/** 实例内容需要去交互的内容--评分实例 */
	private ArrayList<ScoreInsFieldDto> scoreInsFieldData;//评分实例信息内容（分值和某一个子项的对应字段）

	public ScoreTempConfigInfo getScoreTempConfigInfo() {
		return scoreTempConfigInfo;
	}

	public void setScoreTempConfigInfo(ScoreTempConfigInfo scoreTempConfigInfo) {
		this.scoreTempConfigInfo = scoreTempConfigInfo;
	}

	/**
	 * Returns the stored list itself, so edits the caller makes change this object's data.
	 */
	public ArrayList<ScoreInsFieldDto> getScoreInsFieldData() {
		return scoreInsFieldData;
	}
	public void setScoreInsFieldData(ArrayList<ScoreInsFieldDto> scoreInsFieldData) {
		this.scoreInsFieldData = scoreInsFieldData;
	}

}
