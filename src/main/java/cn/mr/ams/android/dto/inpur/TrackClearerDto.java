/*
 * Collects the parameters for an alarm-clearance tracking external app: numeric type and subject,
 * network-element name, alarm node, location and three network levels. Every field has a setter,
 * and all but country also have a getter, so country can be set but not read back.
 */
package cn.mr.ams.android.dto.inpur;

/**
 * 告警清除跟踪外部应用参数
 */
public class TrackClearerDto {

	private int type;
	/**
	 * subject is an int here, unlike the String subject in RssDto, so it defaults to 0 when unset.
	 */
	private int subject;
	private String ne_name;
	private String alarm_node;
	private String city;
	private String country;
	private String network_level_1;
	private String network_level_2;
	private String network_level_3;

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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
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

}
