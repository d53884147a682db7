/*
 * Server reply about the score template version: whether the client's version matches, the latest
 * version string, and the fixed template configuration. The fields are set independently, so a
 * reader must check scoreTempConfig for null rather than infer its presence from the match flag.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import java.io.Serializable;

/** 服务器端返回的评分模板版本信息 */
public class ScoreTempConfigInfo implements Serializable{

	private static final long serialVersionUID = 2302443896048039414L;
	
	/** 当前的模板版本是否匹配 */
	private boolean scoreConfigVerMatch;
	/** 服务器端最新的版本 */
	private String scoreConfigVersion;
	
	/** 有评分时获取的评分配置不可变部分*/
	private ScoreTempConfig scoreTempConfig;

	public boolean isScoreConfigVerMatch() {
		return scoreConfigVerMatch;
	}

	public void setScoreConfigVerMatch(boolean scoreConfigVerMatch) {
		this.scoreConfigVerMatch = scoreConfigVerMatch;
	}

	public String getScoreConfigVersion() {
		return scoreConfigVersion;
	}

	public void setScoreConfigVersion(String scoreConfigVersion) {
		this.scoreConfigVersion = scoreConfigVersion;
	}

	public ScoreTempConfig getScoreTempConfig() {
		return scoreTempConfig;
	}

	public void setScoreTempConfig(ScoreTempConfig scoreTempConfig) {
		this.scoreTempConfig = scoreTempConfig;
	}
	
	
}
