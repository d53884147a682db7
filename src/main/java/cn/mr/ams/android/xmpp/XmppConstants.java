/*
 * Shared keys for the XMPP push layer: the preferences file and the entry recording which username
 * has been registered, the broadcast actions passed between the packet listener and the receivers,
 * the intent extra that carries the parsed IQ, and the element name and namespace under which the
 * IQ provider is registered.
 */
package cn.mr.ams.android.xmpp;

public class XmppConstants {
	/** XMPP 配置文件reference*/
	public final static String XMPP_PERFERENCES_CONFIG = "xmpp_config";
	/**保存用户的XMPP登录用户名*/
	public final static String XMPP_PERFERENCES_USERNAME = "username";
	
	public static final String FLAG_NOTIFI_IQ = "notifi_iq";
	/** 显示推送Notification的intent标识 */
	public static final String ACTION_SHOW_NOTIFICATION = "cn.mr.ams.android.SHOW_NOTIFICATION";
	/** 点击推送Notification的intent标识 */
	public static final String ACTION_NOTIFICATION_CLICKED = "cn.mr.ams.android.NOTIFICATION_CLICKED";
	/** 清除推送Notification的intent标识 */
	public static final String ACTION_NOTIFICATION_CLEARED = "cn.mr.ams.android.NOTIFICATION_CLEARED";
	/** 推送 Notification数字递增的intent标识 */
	public static final String ACTION_NOTIFICATION_NUM_INCREMENT = "cn.mr.ams.android.NOTIFICATION_NUM_INCREMENT";

	/**
	 * Used both as the element name when the IQ provider is registered and as the closing tag that
	 * ends parsing in XmppNotifiIQProvider.
	 */
	public final static String XMPP_NOTIFICATION_PROVIDER_NAME = "notification";

	/**
	 * XmppNotifiPacketListener forwards an IQ only when this namespace appears in its child XML.
	 */
	public final static String XMPP_NOTIFICATION_NAMESPACE = "androidpn:iq:notification";
	
	public static final String FLAG_IQ_TITLE ="iq_title" ;

}
