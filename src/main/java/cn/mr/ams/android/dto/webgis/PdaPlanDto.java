/*
 * Summarises one plan for the client: its id, name, kind and three task counts, each behind a
 * plain getter and setter.
 */
package cn.mr.ams.android.dto.webgis;

public class PdaPlanDto {

	private Long dataId;

	private String planName;

	private int planSpecies;

	/**
	 * The three counts are independent ints that read 0 until set; nothing here keeps toAccept
	 * plus finished within total.
	 */
	private int toAcceptTaskCount;

	private int finishTaskCount;

	private int totalTaskCount;

	/**
	 * dataId is a Long and reads null until set, while the other numeric fields read 0.
	 */
	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public int getPlanSpecies() {
		return planSpecies;
	}

	public void setPlanSpecies(int planSpecies) {
		this.planSpecies = planSpecies;
	}

	public int getToAcceptTaskCount() {
		return toAcceptTaskCount;
	}

	public void setToAcceptTaskCount(int toAcceptTaskCount) {
		this.toAcceptTaskCount = toAcceptTaskCount;
	}

	public int getFinishTaskCount() {
		return finishTaskCount;
	}

	public void setFinishTaskCount(int finishTaskCount) {
		this.finishTaskCount = finishTaskCount;
	}

	public int getTotalTaskCount() {
		return totalTaskCount;
	}

	public void setTotalTaskCount(int totalTaskCount) {
		this.totalTaskCount = totalTaskCount;
	}

}
