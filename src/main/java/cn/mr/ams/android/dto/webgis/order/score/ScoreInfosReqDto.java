/*
 * Request holding a score instance id and the list of score template versions the client already
 * has. Both are plain references set without checks, so either may be null.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import java.io.Serializable;
import java.util.List;

/** 评分信息请求 */
public class ScoreInfosReqDto implements Serializable{

	private static final long serialVersionUID = 5437131698717617923L;
	
	/** 操作记录关联信息数据 */
	private Long scoreInstanceId;
	/** 客户端已有评分模板的版本 */
	private List<String> qualityConfigVers;
	
	public List<String> getQualityConfigVers() {
		return qualityConfigVers;
	}
	public void setQualityConfigVers(List<String> qualityConfigVers) {
		this.qualityConfigVers = qualityConfigVers;
	}
	public Long getScoreInstanceId() {
		return scoreInstanceId;
	}
	public void setScoreInstanceId(Long scoreInstanceId) {
		this.scoreInstanceId = scoreInstanceId;
	}

}
