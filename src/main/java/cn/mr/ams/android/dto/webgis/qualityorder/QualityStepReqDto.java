package cn.mr.ams.android.dto.webgis.qualityorder;

import java.io.Serializable;
import java.util.List;

/**
 * 质检步骤请求dto
 * 
 */
public class QualityStepReqDto implements Serializable{
	/**
	 * Keep this value when fields change compatibly, or earlier serialized requests stop
	 * deserializing.
	 */
	private static final long serialVersionUID = 8460339025298355989L;
	
	/**
	 * 步骤ID
	 */
    private Long stepId;
	
	/**
     * 流程任务单配置项版本
     */
    private List<String> wfOrderFormConfigVers;
    
    /**
     * 流程步骤单配置项版本
     */
    private List<String> wfStepFormConfigVers;
    
    /**
     * 质检步骤配置项版本号
     */
    private List<String> qualityConfigVers;

	
	/**
	 * @return the stepId
	 */
	public Long getStepId() {
		// Boxed, so it may be null when no step was set.
		return stepId;
	}

	/**
	 * @param stepId the stepId to set
	 */
	public void setStepId(Long stepId) {
		this.stepId = stepId;
	}

	/**
	 * @return the wfOrderFormConfigVers
	 */
	public List<String> getWfOrderFormConfigVers() {
		// All three version lists are stored and returned as given, not copied, and stay null
		// until set. Editing a returned list edits this request.
		return wfOrderFormConfigVers;
	}
	
	/**
	 * @param wfOrderFormConfigVers the wfOrderFormConfigVers to set
	 */
	public void setWfOrderFormConfigVers(List<String> wfOrderFormConfigVers) {
		this.wfOrderFormConfigVers = wfOrderFormConfigVers;
	}
	/**
	 * @return the wfStepFormConfigVers
	 */
	public List<String> getWfStepFormConfigVers() {
		return wfStepFormConfigVers;
	}
	/**
	 * @param wfStepFormConfigVers the wfStepFormConfigVers to set
	 */
	public void setWfStepFormConfigVers(List<String> wfStepFormConfigVers) {
		this.wfStepFormConfigVers = wfStepFormConfigVers;
	}
	/**
	 * @return the qualityConfigVers
	 */
	public List<String> getQualityConfigVers() {
		return qualityConfigVers;
	}

	/**
	 * @param qualityConfigVers the qualityConfigVers to set
	 */
	public void setQualityConfigVers(List<String> qualityConfigVers) {
		this.qualityConfigVers = qualityConfigVers;
	}

	

}
