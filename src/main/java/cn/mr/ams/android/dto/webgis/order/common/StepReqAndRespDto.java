package cn.mr.ams.android.dto.webgis.order.common;

import cn.mr.ams.android.dto.common.KeyValueDto;

import java.io.Serializable;
import java.util.List;

/**
 * 步骤请求和关联数据的响应Dto
 * @ClassName: StepReqAndRespDto
 */
public class StepReqAndRespDto implements Serializable {

	/**
	 * Field serialVersionUID: 步骤请求和关联数据的响应Dto
	 */
	private static final long serialVersionUID = 7557114590444523316L;
	
	/**
	 * 按速查派发的数据来源--步骤Id
	 */
	private Long stepId;
	
	/**
	 * 对应的关联工单表单配置
	 */
	private List<String> wfOrderFormConfigVers;
	
	/**
	 * 对应的关联步骤表单配置
	 */
	private List<String> wfStepFormConfigVers;
	
	/**
	 * 按速查派发的数据来源--对应步骤的地市Id
	 */
	private Long areaId;
	
	/**
	 * 响应Dto数据是否需要分页
	 */
	private boolean hasPagination;
	
	/**
	 * 在速查派发的数据来源中，分页还需要返回总页数
	 */
	private long total;
	
	/**
	 * 所需要的候选处理人(集合)，包括组织机构
	 */
	private List<KeyValueDto<String>> candidateHandlers;

	/**
	 * pda组织机构信息数据
	 */
	private List<PdaOrgDto> pdaOrgDtos;

	/**
	 * 获取所需要的候选处理人(集合)，包括组织机构
	 * @return
	 */
	public List<KeyValueDto<String>> getCandidateHandlers() {
		// The list is returned as stored and is null until set.
		return candidateHandlers;
	}
	
	

	/**
	 * 获取在速查派发的数据来源中，分页还需要返回总页数
	 * @return
	 */
	public long getTotal() {
		// total is a primitive long, so an unset total reads 0 rather than null. This class does
		// not tie it to hasPagination, so both must be set together.
		return total;
	}

	/**
	 * 设置在速查派发的数据来源中，分页还需要返回总页数
	 * @param total
	 */
	public void setTotal(long total) {
		this.total = total;
	}
	
	/**
	 * 获取pda组织机构信息数据
	 * @return
	 */
	public List<PdaOrgDto> getPdaOrgDtos() {
		return pdaOrgDtos;
	}

	/**
	 * pda组织机构信息数据
	 * @param pdaOrgDtos
	 */
	public void setPdaOrgDtos(List<PdaOrgDto> pdaOrgDtos) {
		this.pdaOrgDtos = pdaOrgDtos;
	}

	/**
	 * 按速查派发的数据来源--步骤Id
	 * @return stepId
	 */
	public Long getStepId() {
		// The step id is boxed and may be null until set.
		return stepId;
	}

	/**
	 * 按速查派发的数据来源--步骤Id
	 * @param stepId
	 */
	public void setStepId(Long stepId) {
		this.stepId = stepId;
	}

	/**
	 * 获取对应的关联工单表单配置
	 * @return wfOrderFormConfigVers
	 */
	public List<String> getWfOrderFormConfigVers() {
		// The config versions are plain strings and are returned as stored, so the list is null
		// until set.
		return wfOrderFormConfigVers;
	}

	/**
	 * 设置对应的关联工单表单配置
	 * @param wfOrderFormConfigVers
	 */
	public void setWfOrderFormConfigVers(List<String> wfOrderFormConfigVers) {
		this.wfOrderFormConfigVers = wfOrderFormConfigVers;
	}

	/**
	 * 获取对应的关联步骤表单配置
	 * @return wfStepFormConfigVers
	 */
	public List<String> getWfStepFormConfigVers() {
		return wfStepFormConfigVers;
	}

	/**
	 * 设置对应的关联步骤表单配置
	 * @param wfStepFormConfigVers
	 */
	public void setWfStepFormConfigVers(List<String> wfStepFormConfigVers) {
		this.wfStepFormConfigVers = wfStepFormConfigVers;
	}

	/**
	 * 获取按速查派发的数据来源--对应步骤的地市Id
	 * @return areaId
	 */
	public Long getAreaId() {
		return areaId;
	}

	/**
	 * 设置按速查派发的数据来源--对应步骤的地市Id
	 * @param areaId
	 */
	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	/**
	 * 获取响应Dto数据是否需要分页
	 * @return hasPagination
	 */
	public boolean isHasPagination() {
		// The accessor name isHasPagination exposes the bean property "hasPagination". It defaults
		// to false when never set.
		return hasPagination;
	}

	/**
	 * 设置响应Dto数据是否需要分页
	 * @param hasPagination
	 */
	public void setHasPagination(boolean hasPagination) {
		this.hasPagination = hasPagination;
	}

	/**
	 * 设置所需要的候选处理人(集合)，包括组织机构
	 * @param candidateHandlers
	 */
	public void setCandidateHandlers(List<KeyValueDto<String>> candidateHandlers) {
		this.candidateHandlers = candidateHandlers;
	}
}
