/*
 * Gathers the app's fixed vocabulary as static constants: paired English codes and Chinese labels
 * for business operations, inspection specialties, permission and menu names, GPS flag numbers,
 * device-source and login-type bytes, AMS type numbers and regional area codes. Four static
 * lookups turn codes into labels: getMergeOptType and getDeviceOptType switch on ints,
 * getProvideModeDesc on the string codes 1 to 4, and getDesc maps a Chinese operation name back to
 * its English code. Each lookup starts from an empty string and returns it unchanged when nothing
 * matches. The private constructor leaves static access as the only way in.
 */
package cn.mr.ams.android.config;

import cn.mr.ams.android.utils.StringUtils;

/**
 * 系统常量
 * 
 */
public class SystemConstant {

	/**
	 * 业务操作记录：已装
	 */
	public static final String PRODUCT_INSTALLED = "已装";

	/**
	 * 业务操作记录：新装
	 */
	public static final String PRODUCT_NEW_INSTALL = "新装";

	/**
	 * 业务操作记录：拆机
	 */
	public static final String DISCONNECTDESC = "拆机";

	/**
	 * 业务操作记录 ：Disconnect
	 */
	public static final String DISCONNECT = "Disconnect";

	/**
	 * 业务操作记录：装机
	 */
	public static final String INSTALLDESC = "装机";

	/**
	 * 业务操作记录：Install
	 */
	public static final String INSTALL = "Install";

	/**
	 * 业务操作记录：融合非移机
	 */
	public static final String MERGEINSTALLDESC = "融合非移机";

	/**
	 * 业务操作记录：MerGeInstall
	 */
	public static final String MERGEINSTALL = "MerGeInstall";

	/**
	 * 业务操作记录：融合移机
	 */
	public static final String MERGEMIGRATEDESC = "融合移机";

	/**
	 * 业务操作记录：MerGeMigrate
	 */
	public static final String MERGEMIGRATE = "MerGeMigrate";

	/**
	 * 业务操作记录 ：OTT_STB
	 */
	public static final String DEVICE_TYPE_OTT_STB = "OTT_STB";

	/**
	 * 业务操作记录 ：LAN_HGW
	 */
	public static final String DEVICE_TYPE_LAN_HGW = "LAN_HGW";

	/**
	 * 业务操作记录 ：FTTH_ONU
	 */
	public static final String DEVICE_TYPE_FTTH_ONU = "FTTH_ONU";

	/**
	 * 业务操作记录 ：PON_HGW
	 */
	public static final String DEVICE_TYPE_PON_HGW = "PON_HGW";

	/**
	 * 业务操作记录 ：DEVCLASS_FEMTO
	 */
	public static final String DEVICE_TYPE_DEVCLASS_FEMTO = "DEVCLASS_FEMTO";

	/**
	 * 业务操作记录 ：Migrate
	 */
	public static final String MIGRATE = "Migrate";

	/**
	 * 业务操作记录 ：移机
	 */
	public static final String MIGRATEDESC = "移机";

	/**
	 * 业务操作记录 ：MigrateDis
	 */
	public static final String MIGRATEDIS = "MigrateDis";

	/**
	 * 业务操作记录 ：移机拆
	 */
	public static final String MIGRATEDISDESC = "移机拆";

	/**
	 * 业务操作记录 ：MigrateIns
	 */
	public static final String MIGRATEINS = "MigrateIns";

	/**
	 * 业务操作记录 ：移机装
	 */
	public static final String MIGRATEINSDESC = "移机装";

	/**
	 * 业务操作记录 ：Modify
	 */
	public static final String MODIFY = "Modify";

	/**
	 * 业务操作记录 ：一网通变更
	 */
	public static final String MODIFYDESC = "一网通变更";

	/**
	 * 专业巡检记录：基站设备及配套
	 */
	public static final String SPECIALTY_BASESTADEVICE_PATROL = "基站设备及配套";

	/**
	 * 专业巡检记录：基站综合
	 */
	public static final String SPECIALTY_BASESTA_PATROL = "基站综合";

	/**
	 * 专业巡检记录：机房空调
	 */
	public static final String SPECIALTY_AIRCONDITION_PATROL = "机房空调";

	/**
	 * 专业巡检记录：机房安全
	 */
	public static final String SPECIALTY_ROOMSECURITY_PATROL = "机房安全";

	/**
	 * 专业巡检记录：铁塔及天馈
	 */
	public static final String SPECIALTY_TOWER_PATROL = "铁塔及天馈";

	/**
	 * 专业巡检记录：传输线路
	 */
	public static final String SPECIALTY_LINEINSP_PATROL = "传输线路";

	/**
	 * 专业巡检记录：家庭客户
	 */
	public static final String SPECIALTY_UPTOWN_PATROL = "家庭客户";

	/**
	 * 专业巡检记录：集团客户
	 */
	public static final String SPECIALTY_GROUP_PATROL = "集团客户";

	/**
	 * 专业巡检记录：集团一网通
	 */
	public static final String SPECIALTY_GROUPNETCOM_PATROL = "集团一网通";

	/**
	 * 专业巡检记录：WLAN
	 */
	public static final String SPECIALTY_WLAN_PATROL = "WLAN";

	/**
	 * 专业巡检记录：室分及直放站
	 */
	public static final String SPECIALTY_SUBROOM_PATROL = "室分及直放站";

	/**
	 * 图片任务标志位
	 */
	public static final String IMAGE_FLAG_TASK = "TASK";

	/**
	 * PDA根权限基站设备及配套巡检任务
	 */
	public static final String PERMISSION_BASESTADEVICE_PATROL = "PDA根权限基站设备及配套巡检任务";

	/**
	 * PDA根权限基站巡检任务
	 */
	public static final String PERMISSION_BASESTA_PATROL = "PDA根权限基站巡检任务";

	/**
	 * PDA根权限机房巡检任务
	 */
	public static final String PERMISSION_AIRCONDITION_PATROL = "PDA根权限机房巡检任务";

	/**
	 * PDA根权限机房安全巡检任务
	 */
	public static final String PERMISSION_ROOMSECURITY_PATROL = "PDA根权限机房安全巡检任务";

	/**
	 * PDA根权限铁塔巡检任务
	 */
	public static final String PERMISSION_TOWER_PATROL = "PDA根权限铁塔巡检任务";

	/**
	 * PDA根权限线路巡检任务
	 */
	public static final String PERMISSION_LINEINSP_PATROL = "PDA根权限线路巡检任务";

	/**
	 * PDA根权限家客巡检任务
	 */
	public static final String PERMISSION_UPTOWN_PATROL = "PDA根权限家客巡检任务";

	/**
	 * PDA根权限集团巡检任务
	 */
	public static final String PERMISSION_GROUP_PATROL = "PDA根权限集团巡检任务";

	/**
	 * PDA根权限集团一网通巡检任务
	 */
	public static final String PERMISSION_GROUPNETCOM_PATROL = "PDA根权限集团一网通巡检任务";

	/**
	 * PDA根权限WLAN巡检任务
	 */
	public static final String PERMISSION_WLAN_PATROL = "PDA根权限WLAN巡检任务";

	/**
	 * PDA根权限室分及直放站巡检任务
	 */
	public static final String PERMISSION_SUBROOM_PATROL = "PDA根权限室分及直放站巡检任务";

	/**
	 * PDA根权限小区整治工单
	 */
	public static final String PERMISSION_UPTOWN_RENOVATION = "PDA根权限小区整治工单";

	/**
	 * PDA根权限工单管理
	 */
	public static final String PERMISSION_ORDER_MGMT = "PDA根权限工单管理";

	/**
	 * PDA根权限投诉保障工单
	 */
	public static final String PERMISSION_COMPLAIN_MGMT = "PDA根权限投诉保障工单";

	/**
	 * PDA根权限集客投诉保障
	 */
	public static final String PERMISSION_GROUPCOMPLAIN_MGMT = "PDA根权限集客投诉保障";

	/**
	 * PDA根权限小区资源管理
	 */
	public static final String PERMISSION_COMMUNITY_MGMT = "PDA根权限小区资源管理";

	/**
	 * PDA根权限手机看家投诉管理
	 */
	public static final String PERMISSION_HOUSEKEEPING_MGMT = "PDA根权限手机看家投诉管理";

	/**
	 * PDA根权限通用工单任务
	 */
	public static final String PERMISSION_EOMS_GENORDER = "PDA根权限通用工单任务";

	/**
	 * PDA根权限质检管理
	 */
	public static final String PERMISSION_QUALITY_MGMT = "PDA根权限质检管理";

	/**
	 * PDA根权限知识库
	 */
	public static final String PERMISSION_KNOWLEDGE_URL = "PDA根权限知识库";

	/**
	 * PDA根权限业务开通
	 */
	public static final String PERMISSION_OUT_CONSTRUCTION = "PDA根权限业务开通";

	/**
	 * PDA根权限资源普查
	 */
	public static final String PERMISSION_RESOURCE_SURVEY = "PDA根权限资源普查";

	/**
	 * 基站设备及配套巡检
	 */
	public static final String BASESTADEVICE_PATROL = "基站巡检";

	/**
	 * 基站巡检
	 */
	public static final String BASESTA_PATROL = "基站巡检";

	/**
	 * 机房安全巡检
	 */
	public static final String ROOMSECURITY_PATROL = "机房安全巡检";

	/**
	 * 机房空调巡检
	 */
	public static final String AIRCONDITION_PATROL = "机房巡检";

	/**
	 * 铁塔巡检
	 */
	public static final String TOWER_PATROL = "铁塔巡检";

	/**
	 * 线路巡检
	 */
	public static final String LINEINSP_PATROL = "线路巡检";

	/**
	 * 集团客户巡检
	 */
	public static final String GROUP_PATROL = "集团巡检";

	/**
	 * 集团一网通巡检
	 */
	public static final String GROUPNETCOM_PATROL = "一网通巡检";

	/**
	 * 小区整治工单
	 */
	public static final String UPTOWN_RENOVATION = "小区整治工单";

	/**
	 * WLAN巡检
	 */
	public static final String WLAN_PATROL = "WLAN巡检";

	/**
	 * 室分及直放站巡检
	 */
	public static final String SUBROOM_PATROL = "室分巡检";

	/**
	 * 隐患情况上报
	 */
	public static final String SYSTEM_HIDDENTROUBLE = "隐患情况上报";

	/**
	 * 二维码按钮显示
	 */
	public static final String SCAN_QRCODE = "移动二维码";

	/**
	 * 查看系统信息
	 */
	public static final String SYSTEM_CONFIG = "查看系统信息";

	/**
	 * 查看用户信息
	 */
	public static final String SYSTEM_USERINFO = "查看用户信息";	
	
	/**
	 * 系统参数配置
	 */
	public static final String SYSTEM_SYSPARAMCONFIG = "系统参数配置";

	/**
	 * 工单管理
	 */
	public static final String ORDER_MANAGEMENT = "工单管理";

	/**
	 * 家客投诉保障
	 */
	public static final String COMPLAIN_MANAGEMENT = "家客投诉保障";

	/**
	 * 集客投诉保障
	 */
	public static final String GROUPCOMPLAIN_MANAGEMENT = "集客投诉保障";

	/**
	 * 小区资源管理
	 */
	public static final String UPTOWN_MANAGEMENT = "小区资源管理";

	/**
	 * 手机看家管理
	 */
	public static final String HOUSEKEEPING_MANAGEMENT = "手机看家管理";

	/**
	 * 知识库
	 */
	public static final String KNOWLEDGE_URL = "知识库";

	/**
	 * 家客巡检
	 */
	public static final String UPTOWN_PATROL = "家客巡检";

	/**
	 * 质检管理
	 */
	public static final String QUALITY_MANAGEMENT = "质检管理";

	/**
	 * 家客业务开通
	 */
	public static final String OUT_CONSTRUCTION = "家客业务开通";

	/**
	 * 资源普查
	 */
	public static final String RESOURCE_SURVEY = "资源普查";

	/**
	 * Homork获取巡检人员的随机标志位
	 */
	public final static String ORDER_CARE_PATROL_PREFIX = "order_care_patrol_";

	/**
	 * Homork获取巡检人员的所有成员的半径
	 */
	public final static String ORDER_CARE_PATROL_RADIUS = "order_care_patrol_radius";

	/**
	 * Homork获取隐患定位的全局变量前缀
	 */
	public final static String ORDER_ALARM_REVALID = "order_alarm_revalid_";

	/**
	 * Homork业务安装接入方式：
	 * 
	 */
	public final static String PBOSS_ORDER_NETWORK_FTTH = "1001"; // 光纤接入
	/**
	 * Access-mode codes are strings; the number 1002 between FTTH and these appears only as the
	 * int NETCOM_NETWORKTYPE further down, so matching it against these needs a type conversion.
	 */
	public final static String PBOSS_ORDER_NETWORK_WLAN = "1003"; // 校园WLAN接入
	public final static String PBOSS_ORDER_NETWORK_WLAN_900 = "1004"; // 信号
	/**
	 * Homork获取巡检人员获取来自手机配置在Cache中的key
	 */
	public final static String ORDER_ACCEPTANCE_PATROL = "order_acceptance_patrol";
	/**
	 * 定位标识字符
	 */
	public final static int GPS_FLAG_NORMAL = 0;
	/**
	 * Flag values run 0 to 6 with no gaps and no repeats, so each value identifies exactly one
	 * flag when compared or switched on.
	 */
	public final static int GPS_FLAG_LINE = 1;
	public final static int GPS_FLAG_HIGH_VALID = 2;
	public final static int GPS_FLAG_HIGH_INVALID = 3;
	public final static int GPS_FLAG_ORDER_PATROL = 4;
	public final static int GPS_FLAG_ORDER_ACCEPTANCE = 5;
	public final static int GPS_FLAG_RESOURCE_SURVEY = 6;

	/**
	 * 融合装机电话记录
	 */
	public static final int MERGE_OPTTYPE_INSTALL = 1;

	/**
	 * 融合已装电话记录
	 */
	public static final int MERGE_OPTTYPE_INSTALLED = 2;

	/**
	 * 融合注销电话记录
	 */
	public static final int MERGE_OPTTYPE_LOGOUT = 3;

	/**
	 * 融合业务操作记录
	 */
	public static final int MERGE_SUBBUZ_LOGOUT = 3;

	/**
	 * String twin of DEVICE_SOURCE_AGENT; getProvideModeDesc compares strings, and passing this
	 * value yields 代维库存发放.
	 */
	public static final String DEVICE_SOURCE_AGENT_string = "2";

	/**
	 * Device-source bytes are declared out of numeric order: SALECENTER 1, AGENT 2, ANCHOREDHALL
	 * 3, USER 4. The same numbers written as strings are the codes getProvideModeDesc labels.
	 */
	public static final byte DEVICE_SOURCE_AGENT = 2;

	/**
	 * Code 1; as "1", getProvideModeDesc gives 营业厅发放.
	 */
	public static final byte DEVICE_SOURCE_SALECENTER = 1;

	/**
	 * Code 3; as "3", it maps to 代维至挂靠厅领取发放.
	 */
	public static final byte DEVICE_SOURCE_ANCHOREDHALL = 3;

	/**
	 * Code 4; as "4", it maps to 用户自备.
	 */
	public static final byte DEVICE_SOURCE_USER = 4;

	/**
	 * 登录类型：账号登录
	 */
	public final static byte LOGINTYPE_ACCOUNT = 0;

	/**
	 * 登录类型：IMSI号登录
	 */
	public final static byte LOGINTYPE_IMSI_AUTO = 1;

	/**
	 * 登录类型：账号自动登录
	 */
	public final static byte LOGINTYPE_ACCOUNT_AUTO = 2;

	/**
	 * 设备新发
	 */
	public static final int DEVICE_ISBUILT_NEW = 1;

	/**
	 * 设备利旧
	 */
	public static final int DEVICE_ISBUILT_OLD = 2;

	/**
	 * 设备退还
	 */
	public static final int DEVICE_ISBUILT_RETURN = 3;

	/**
	 * 音视频 AMS类型
	 */
	public static final int VOICE = 10;

	/**
	 * 网络 AMS类型
	 */
	public static final int NETCOM = 14;

	/**
	 * 宽带 AMS类型
	 */
	public static final int BROADBAND = 11;

	/**
	 * IMSI AMS类型
	 */
	public static final int IMSI = 12;

	/**
	 * IPTV AMS类型
	 */
	public static final int IPTV = 13;

	/**
	 * 合作区AMS类型
	 */
	public static final int HZONE = 15;

	/**
	 * VPN AMS类型
	 */
	public static final int VPN = 16;

	/**
	 * NETTV AMS类型
	 */
	public static final int NETTV = 17;

	/**
	 * CAMERA AMS类型
	 */
	public static final int CAMERA = 18;

	/**
	 * CALL_CENTRE AMS类型
	 */
	public static final int CALL_CENTRE = 19;

	/**
	 * MERGE AMS类型
	 */
	public static final int MERGE = 20;

	/**
	 * ECMS AMS类型
	 */
	public static final int ECMS = 21;

	/**
	 * 一网通网络类型
	 */
	public static final int NETCOM_NETWORKTYPE = 1002;

	/**
	 * 行为数据-N网营销
	 */
	public static final String BUZ_ACTION_ECMS = "";
	
	/**
	 * 工单添加-三级缩微码-设备新装
	 */
	public static final String BUZOPT_DEVICE_INSTALL = "<设备新装>";

	/**
	 * 转档
	 */
	public static final String MIGRATE_TYPE = "1";

	/**
	 * 不转档
	 */
	public static final String NO_MIGRATE_TYPE = "0";
	
	/**
	 * 电话录音
	 */
	public static final String DAIL_PHONE_RECORD = "13800000000";

	// 地区编码
	public static final String AREACODE_SU_ZHOU = "11"; // 苏州
	/**
	 * Area codes are two-digit strings and must be compared with equals, not ==, since equal
	 * strings built at run time are separate objects.
	 */
	public static final String AREACODE_HUAI_AN = "12"; // 淮安
	public static final String AREACODE_SU_QIAN = "13"; // 宿迁
	public static final String AREACODE_NAN_JING = "14"; // 南京（南京本部）
	public static final String AREACODE_LIAN_YU_NGAN = "15"; // 连云港
	public static final String AREACODE_XU_ZHOU = "16"; // 徐州
	public static final String AREACODE_ZHEN_JIANG = "18"; // 镇江
	public static final String AREACODE_WU_XI = "19"; // 无锡
	public static final String AREACODE_NAN_TONG = "20"; // 南通（南通分公司）
	public static final String AREACODE_TAI_ZHOU = "21"; // 泰州
	public static final String AREACODE_YAN_CHENG = "22"; // 盐城
	/**
	 * Code 17 is declared here, after 22, so the list is not in numeric order; each of the values
	 * 11 to 23 is used exactly once.
	 */
	public static final String AREACODE_CHANG_ZHOU = "17"; // 常州
	public static final String AREACODE_YANG_ZHOU = "23"; // 扬州

	/**
	 * Maps a merge operation code to its label: 1 gives 新装, 2 gives 已装, 3 gives 注销, and anything
	 * else gives an empty string.
	 */
	public static String getMergeOptType(int mergeOpt) {
		// Starting from the empty string means an unmatched code needs no else branch; the if
		// chain only overwrites desc on a hit.
		String desc = "";
		if (MERGE_OPTTYPE_INSTALL == mergeOpt) {
			// Reuses the operation-record label, so editing PRODUCT_NEW_INSTALL also changes what
			// code 1 shows here; code 2 likewise follows PRODUCT_INSTALLED.
			desc = PRODUCT_NEW_INSTALL;
		} else if (MERGE_OPTTYPE_INSTALLED == mergeOpt) {
			desc = PRODUCT_INSTALLED;
		} else if (MERGE_OPTTYPE_LOGOUT == mergeOpt) {
			// Code 3's label is a literal with no matching constant; MERGE_SUBBUZ_LOGOUT shares
			// the value 3 and so yields the same 注销 if passed in.
			desc = "注销";
		}
		return desc;
	}

	/**
	 * Maps a device-handling code to its label. It matches DEVICE_ISBUILT_NEW, _OLD and _RETURN
	 * (1, 2, 3), and any other code, including 0, yields an empty string.
	 */
	public static String getDeviceOptType(int deviceOpt) {

		// Same shape as getMergeOptType: an empty default that the chain overwrites at most once,
		// since the three codes differ.
		String desc = "";

		if (DEVICE_ISBUILT_NEW == deviceOpt) {
			// The three labels are literals held only here; they echo the Chinese descriptions on
			// the DEVICE_ISBUILT_* fields, so keep both in step when renaming.
			desc = "新发";
		} else if (DEVICE_ISBUILT_OLD == deviceOpt) {
			desc = "利旧";
		} else if (DEVICE_ISBUILT_RETURN == deviceOpt) {
			desc = "退还";
		}

		// For example, getDeviceOptType(2) returns 利旧 and getDeviceOptType(5) returns the empty
		// default.
		return desc;
	}

	/**
	 * Labels how a device was supplied, keyed by the string codes 1 to 4; a null, empty or
	 * unmatched code returns the empty string.
	 */
	public static String getProvideModeDesc(String provide) {
		String desc = "";

		// The literal is the receiver of equals, so a null provide reaches none of the branches
		// without throwing; codes must match exactly, so " 1" or "01" do not match.
		if ("1".equals(provide)) {
			desc = "营业厅发放";
		} else if ("2".equals(provide)) {
			desc = "代维库存发放";
		} else if ("3".equals(provide)) {
			desc = "代维至挂靠厅领取发放";
		} else if ("4".equals(provide)) {
			desc = "用户自备";
		}

		// Example: "3" yields 代维至挂靠厅领取发放, while "5" falls through to the empty string.
		return desc;
	}

	/**
	 * Reverses the *DESC labels into their English operation codes, e.g. 装机 gives Install and 移机装
	 * gives MigrateIns; unmatched names such as 已装 give the empty string.
	 */
	public static String getDesc(String busiOptType) {
		String desc = "";
		// Input that StringUtils.isBlank accepts is settled first and returns empty; the
		// comparisons that follow also put the literal first, so they never call a method on the
		// argument.
		if (StringUtils.isBlank(busiOptType)) {
			desc = "";
		} else if ("装机".equals(busiOptType)) {
			desc = SystemConstant.INSTALL;
		} else if ("移机".equals(busiOptType)) {
			desc = SystemConstant.MIGRATE;
		} else if ("拆机".equals(busiOptType)) {
			desc = SystemConstant.DISCONNECT;
		} else if ("一网通变更".equals(busiOptType)) {
			desc = SystemConstant.MODIFY;
		} else if ("融合非移机".equals(busiOptType)) {
			desc = SystemConstant.MERGEINSTALL;
		} else if ("融合移机".equals(busiOptType)) {
			desc = SystemConstant.MERGEMIGRATE;
		} else if ("移机装".equals(busiOptType)) {
			// 移机装 and 移机拆 are whole-string matches, so the earlier 移机 test does not capture them;
			// the order of the branches does not affect the result.
			desc = SystemConstant.MIGRATEINS;
		} else if ("移机拆".equals(busiOptType)) {
			desc = SystemConstant.MIGRATEDIS;
		}
		// The result is always one of the eight English codes or the empty string, never the input
		// itself.
		return desc;
	}

	/**
	 * 禁止实例化
	 */
	private SystemConstant() {
	}

}
