/*
 * Holds one alarm record as a plain mutable bean: two int codes and ten string fields, each read
 * and written through a matching getter and setter. No accessor checks, converts or derives a
 * value. The class declares no Serializable or other interface.
 */
package cn.mr.ams.android.dto.inpur;

public class AlarmDto {
	
	/**
	 * type and subject are primitive ints, so they read 0 until set and an explicit 0 cannot be
	 * told from a missing value; every string field reads null until set.
	 */
	private int type;

	private int subject;

	private String ne_name;

	private String alarm_node;

	private String warn_source;

	/**
	 * The occurrence time is kept as the exact text that was set, with no parsing or format check,
	 * so any date handling happens wherever the text is read.
	 */
	private String occur_time;

	private String form_no;

	private String warnflow_id;

	private String network_level_1;

	private String network_level_2;

	/**
	 * The three network levels are independent strings; setting one never fills or clears the
	 * others.
	 */
	private String network_level_3;

	private String city;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	/**
	 * Accessor names keep the field's underscore, as in getNe_name for ne_name, so renaming a
	 * field means renaming its pair of accessors to match.
	 */
	public String getNe_name() {
		return ne_name;
	}

	public void setNe_name(String ne_name) {
		this.ne_name = ne_name;
	}

	public String getAlarm_node() {
		return alarm_node;
	}

	public void setAlarm_node(String alarm_node) {
		this.alarm_node = alarm_node;
	}

	public String getWarn_source() {
		return warn_source;
	}

	public void setWarn_source(String warn_source) {
		this.warn_source = warn_source;
	}

	
	public String getOccur_time() {
		return occur_time;
	}

	public void setOccur_time(String occur_time) {
		this.occur_time = occur_time;
	}

	public String getForm_no() {
		return form_no;
	}

	public void setForm_no(String form_no) {
		this.form_no = form_no;
	}

	public String getWarnflow_id() {
		return warnflow_id;
	}

	public void setWarnflow_id(String warnflow_id) {
		this.warnflow_id = warnflow_id;
	}

	public String getNetwork_level_1() {
		return network_level_1;
	}

	public void setNetwork_level_1(String network_level_1) {
		this.network_level_1 = network_level_1;
	}

	public String getNetwork_level_2() {
		return network_level_2;
	}

	public void setNetwork_level_2(String network_level_2) {
		this.network_level_2 = network_level_2;
	}

	public String getNetwork_level_3() {
		return network_level_3;
	}

	public void setNetwork_level_3(String network_level_3) {
		this.network_level_3 = network_level_3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
