/*
 * Serializable record of the materials and settings reported for one work flow: counts and lengths
 * kept as strings, the device model and MAC, and three yes/no flags, each with a plain getter and
 * setter.
 */
package cn.mr.ams.android.model.gims;

import java.io.Serializable;

public class ConstructionMaterials implements Serializable {
	/**
	 * Links this record to its work flow. Like id, it is a primitive long and reads 0 until set.
	 */
	private long workFlowId;

	/**
	 * Like the other material counts and lengths below, it is stored as free text, so nothing here
	 * checks that it is numeric or non-negative.
	 */
	private String crystal_head;
	/**
	 * 出厂尾纤(米)
	 */
	private String pigtail;
	/**
	 * 皮线(米)
	 */
	private String leather_cable;
	/**
	 * 室内走线长度(米)
	 */
	private String indoor_wiring_length;
	/**
	 * 室外走线长度(米)
	 */
	private String outdoor_wiring_length;
	/**
	 * 配线种类(跳线/尾纤)
	 */
	private String wiring_seed;
	/**
	 * 支持业务
	 */
	private String support;
	/**
	 * 接口
	 */
	private String port;
	/**
	 * 法兰头(芯)
	 */
	private String flange_head;
	/**
	 * 冷接头(芯)
	 */
	private String cold_joints;
	/**
	 * 光交连(芯)
	 */
	private String photocrosslinking;
	/**
	 * ONU型号
	 */
	private String onu_model;
	/**
	 * MAC地址
	 */
	private String mac_address;

	/**
	 * A primitive id that reads 0 until setId is called. equals is not overridden, so two records
	 * with the same id are still distinct objects to collections.
	 */
	private long id;

	/**
	 * The three boolean flags default to false until their setters run.
	 */
	private boolean isResponse;

	private boolean isRouterYes;

	/**
	 * Accessors for isFeedbackYes, whose field is declared just below them.
	 */
	public boolean isFeedbackYes() {
		return isFeedbackYes;
	}

	public void setFeedbackYes(boolean isFeedbackYes) {
		this.isFeedbackYes = isFeedbackYes;
	}

	private boolean isFeedbackYes;

	public boolean isRouterYes() {
		return isRouterYes;
	}

	public void setRouterYes(boolean isRouterYes) {
		this.isRouterYes = isRouterYes;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	/**
	 * Lengths arrive as strings, so callers that need numbers must parse them and handle null or
	 * malformed text themselves.
	 */
	public String getLeather_cable() {
		return leather_cable;
	}

	public void setLeather_cable(String leather_cable) {
		this.leather_cable = leather_cable;
	}

	public String getOutdoor_wiring_length() {
		return outdoor_wiring_length;
	}

	public void setOutdoor_wiring_length(String outdoor_wiring_length) {
		this.outdoor_wiring_length = outdoor_wiring_length;
	}

	public String getIndoor_wiring_length() {
		return indoor_wiring_length;
	}

	public void setIndoor_wiring_length(String indoor_wiring_length) {
		this.indoor_wiring_length = indoor_wiring_length;
	}

	public String getWiring_seed() {
		return wiring_seed;
	}

	public void setWiring_seed(String wiring_seed) {
		this.wiring_seed = wiring_seed;
	}

	public String getCrystal_head() {
		return crystal_head;
	}

	public void setCrystal_head(String crystal_head) {
		this.crystal_head = crystal_head;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPigtail() {
		return pigtail;
	}

	public void setPigtail(String pigtail) {
		this.pigtail = pigtail;
	}

	public String getFlange_head() {
		return flange_head;
	}

	public void setFlange_head(String flange_head) {
		this.flange_head = flange_head;
	}

	public String getCold_joints() {
		return cold_joints;
	}

	public void setCold_joints(String cold_joints) {
		this.cold_joints = cold_joints;
	}

	public String getPhotocrosslinking() {
		return photocrosslinking;
	}

	public void setPhotocrosslinking(String photocrosslinking) {
		this.photocrosslinking = photocrosslinking;
	}

	public String getOnu_model() {
		return onu_model;
	}

	public void setOnu_model(String onu_model) {
		this.onu_model = onu_model;
	}

	/**
	 * Stored as given, with no format check.
	 */
	public String getMac_address() {
		return mac_address;
	}

	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isResponse() {
		return isResponse;
	}

	public void setResponse(boolean isResponse) {
		this.isResponse = isResponse;
	}

	/**
	 * Returns 0 when setWorkFlowId was never called.
	 */
	public long getWorkFlowId() {
		return workFlowId;
	}

	public void setWorkFlowId(long workFlowId) {
		this.workFlowId = workFlowId;
	}

}
