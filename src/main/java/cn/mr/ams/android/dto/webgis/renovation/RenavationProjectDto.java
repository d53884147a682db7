/*
 * Describes one renovation item: its id, name, comments and type, one photo taken before the work
 * and up to three after it, each photo paired with its own remark, and a validity marker. The
 * photos are FileDto references that stay null until set, while the four remark strings start as
 * empty strings. The class holds no logic; each getter returns what the matching setter, or a
 * direct field write, last stored.
 */
package cn.mr.ams.android.dto.webgis.renovation;

import cn.mr.ams.android.dto.webgis.FileDto;

import java.io.Serializable;

/**
 * 城市改造项目
 */
public class RenavationProjectDto implements Serializable{
	private static final long serialVersionUID = 2431747623241346323L;
	/*
	 * ID
	 */
	private Long id ;
	/*
	 * 名称
	 */
	private String name;
	/*
	 * 备注
	 */
	private String comments ;
	/*
	 * 类型
	 */
	private Byte type;
	/*
	 * 改造前照片
	 */
	private FileDto beforeRenavation;
	/*
	 * 改造后照片	1
	 */
	private FileDto afterRenavation1;
	/*
	 * 改造后照片	2
	 */
	private FileDto afterRenavation2;
	/*
	 * 改造后照片	3
	 */
	private FileDto afterRenavation3;
	//施工前备注
	public String beforeRemark ="";
	//改造后备注1
	public String afterRemark1 ="";
	//改造后备注2
	public String afterRemark2 ="";
	//改造后备注3
	public String afterRemark3 ="";
	
	/**
	 * Boxed Integer, so it is null until set; a caller comparing it with a number must handle null
	 * before unboxing or get a NullPointerException.
	 */
	private Integer isValid;
	public String getName() {
		return name;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Boxed Byte: null when never set, and when set it holds a value from -128 to 127.
	 */
	public Byte getType() {
		return type;
	}
	public void setType(Byte type) {
		this.type = type;
	}
	public FileDto getBeforeRenavation() {
		return beforeRenavation;
	}
	public void setBeforeRenavation(FileDto beforeRenavation) {
		this.beforeRenavation = beforeRenavation;
	}
	public FileDto getAfterRenavation1() {
		return afterRenavation1;
	}
	public void setAfterRenavation1(FileDto afterRenavation1) {
		this.afterRenavation1 = afterRenavation1;
	}
	public FileDto getAfterRenavation2() {
		return afterRenavation2;
	}
	public void setAfterRenavation2(FileDto afterRenavation2) {
		this.afterRenavation2 = afterRenavation2;
	}
	public FileDto getAfterRenavation3() {
		return afterRenavation3;
	}
	public void setAfterRenavation3(FileDto afterRenavation3) {
		this.afterRenavation3 = afterRenavation3;
	}
	/**
	 * The remark fields are public as well as wrapped by accessors, so a direct assignment and
	 * setBeforeRemark change the same value. A setter given null replaces the empty-string
	 * default.
	 */
	public String getBeforeRemark() {
		return beforeRemark;
	}
	public void setBeforeRemark(String beforeRemark) {
		this.beforeRemark = beforeRemark;
	}
	public String getAfterRemark1() {
		return afterRemark1;
	}
	public void setAfterRemark1(String afterRemark1) {
		this.afterRemark1 = afterRemark1;
	}
	public String getAfterRemark2() {
		return afterRemark2;
	}
	public void setAfterRemark2(String afterRemark2) {
		this.afterRemark2 = afterRemark2;
	}
	public String getAfterRemark3() {
		return afterRemark3;
	}
	public void setAfterRemark3(String afterRemark3) {
		this.afterRemark3 = afterRemark3;
	}
	public Integer getIsValid() {
		return isValid;
	}
	public void setIsValid(Integer isValid) {
		this.isValid = isValid;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
}
