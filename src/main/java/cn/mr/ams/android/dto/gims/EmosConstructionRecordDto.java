/*
 * Collects the result of handling a complaint order and turns it into reply text. The data are the
 * reject and result flags, the handling time, three fault-type codes with names, and an overall
 * trouble type. The constructor sets handleTime to the creation moment and replyComments to empty,
 * so neither starts null. resultToString reads the name fields and the time, stores the formatted
 * text in replyComments and returns it. Call it after the names are set, since later setter calls
 * do not refresh the stored text.
 */
package cn.mr.ams.android.dto.gims;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 投诉工单的处理记录
 *
 */
public class EmosConstructionRecordDto {
	private String isReject;
	private String isResult;
	/**
	 * A Date, unlike the String handleTime in ComplainOrderDto; it can be replaced or set to null
	 * through the setter.
	 */
	private Date handleTime;
	private String aFaultType;
	private String aFaultTypeName;
	private String bFaultType;
	private String bFaultTypeName;
	private String cFaultType;
	private String cFaultTypeName;
	private String troubleType;
	private String troubleTypeName;
	private String replyComments;

	public EmosConstructionRecordDto(){
		// Defaults the handling time to the moment of construction, so a record built and printed
		// at once shows the current time.
		this.handleTime = new Date();
		this.replyComments = "";
	}
	
	public String getIsReject() {
		return isReject;
	}

	public void setIsReject(String isReject) {
		this.isReject = isReject;
	}

	public Date getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(Date handleTime) {
		this.handleTime = handleTime;
	}

	public String getIsResult() {
		return isResult;
	}

	public void setIsResult(String isResult) {
		this.isResult = isResult;
	}

	public String getaFaultType() {
		return aFaultType;
	}

	public void setaFaultType(String aFaultType) {
		this.aFaultType = aFaultType;
	}

	public String getaFaultTypeName() {
		return aFaultTypeName;
	}

	public void setaFaultTypeName(String aFaultTypeName) {
		this.aFaultTypeName = aFaultTypeName;
	}

	public String getbFaultType() {
		return bFaultType;
	}

	public void setbFaultType(String bFaultType) {
		this.bFaultType = bFaultType;
	}

	public String getbFaultTypeName() {
		return bFaultTypeName;
	}

	public void setbFaultTypeName(String bFaultTypeName) {
		this.bFaultTypeName = bFaultTypeName;
	}

	public String getcFaultType() {
		return cFaultType;
	}

	public void setcFaultType(String cFaultType) {
		this.cFaultType = cFaultType;
	}

	public String getcFaultTypeName() {
		return cFaultTypeName;
	}

	public void setcFaultTypeName(String cFaultTypeName) {
		this.cFaultTypeName = cFaultTypeName;
	}

	public String getTroubleType() {
		return troubleType;
	}

	public void setTroubleType(String troubleType) {
		this.troubleType = troubleType;
	}

	public String getTroubleTypeName() {
		return troubleTypeName;
	}

	public void setTroubleTypeName(String troubleTypeName) {
		this.troubleTypeName = troubleTypeName;
	}
	
	/**
	 * Builds the reply text and also stores it in replyComments, overwriting any earlier value.
	 * The printed time is the handleTime field, or the current time if it is null. Null arguments or names
	 * appear as the text "null".
	 */
	public String resultToString(String handlerMan, String mobile, String orgName){
		// A new formatter is created on each call, so no SimpleDateFormat instance is shared
		// between threads. The pattern gives a four-digit year, month, day, and 24-hour time with
		// seconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer buff = new StringBuffer("");
		buff.append("处理单位:").append(orgName).append("\n");
		buff.append("处理人:").append(handlerMan).append("\n");
		buff.append("处理人电话:").append(mobile).append("\n");
		buff.append("故障处理时间:").append(format.format(handleTime != null ? handleTime : new Date())).append("\n");
		// Only the name fields are printed. The codes in troubleType and aFaultType to cFaultType,
		// and the isReject and isResult flags, never reach the reply text.
		buff.append("总故障类型：").append(troubleTypeName).append("\n");
		buff.append("A类故障类型：").append(aFaultTypeName).append("\n");
		buff.append("B类障类型：").append(bFaultTypeName).append("\n");
		buff.append("C类障类型：").append(cFaultTypeName).append("\n");
		// The text is stored before it is returned, so getReplyComments returns the same string
		// until the setter or this method is called again.
		setReplyComments(buff.toString());
		return buff.toString();
	}

	public String getReplyComments() {
		return replyComments;
	}

	public void setReplyComments(String replyComments) {
		this.replyComments = replyComments;
	}
}
