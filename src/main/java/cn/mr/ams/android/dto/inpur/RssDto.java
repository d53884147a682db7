/*
 * Collects the parameters for a resource-query external app. Type, subject and city can be read
 * back, while resource type and name can only be set.
 */
package cn.mr.ams.android.dto.inpur;

/**
 * 资源查询外部应用参数
 */
public class RssDto {

	private int type;
	private String subject;
	private String res_type;
	private String res_name;
	private String city;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setRes_type(String res_type) {
		this.res_type = res_type;
	}

	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
