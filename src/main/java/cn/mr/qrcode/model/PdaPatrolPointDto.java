/*
 * Carries one patrol point for the handheld side: the id of a source record, the numeric code of
 * the table that record comes from, and whether the point is patrolled on the time cycle or as a
 * special patrol.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

public class PdaPatrolPointDto implements Serializable{

	private static final long serialVersionUID = 2362136751531301731L;
	
	private long dataId;
	/**
	 * The category code says which table dataId indexes, so the two fields identify a record only
	 * together.
	 */
	private long category;//来源数据表编码 1-塔杆，2-直埋，3-架空，4-管道， 6-杆路
	private int specifity;//0-按时间轮询, 1-属于特巡
	
	public long getDataId() {
		return dataId;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public long getCategory() {
		return category;
	}
	public void setCategory(long category) {
		this.category = category;
	}
	public int getSpecifity() {
		return specifity;
	}
	public void setSpecifity(int specifity) {
		this.specifity = specifity;
	}
}
