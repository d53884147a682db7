/*
 * Holds the message-type codes 100 through 104 as strings, one per business area, so they compare
 * as text, not numbers.
 */
package cn.mr.ams.android.config;

public class AmsMessageType {

	
	/**
	 * 工单管理
	 */
	public static final String TYPE_ORDER_MGMT = "100";
	
	/**
	 * 家客投诉保障
	 */
	public static final String TYPE_UPTOWN_COMPLAIN = "102";
	
	/**
	 * 集客投诉保障
	 */
	public static final String TYPE_GROUP_COMPLIAN = "103";
	
	public static final String TYPE_UPTOWN_OPEN = "101";
	
	
	public static final String TYPE_SYSTEM_ANNOUNCE = "104";
	

}
