/*
 * Defines paired string constants that map the Chinese label of each order operation to its
 * English command value.
 */
package cn.mr.ams.android.dto.gims;

/**
 * 业务订单操作命令类型
 * 
 */
public class BusinessOperatType {
	// 安装
	public static final String INSTALL_KEY = "装机";
	public static final String INSTALL_VALUE = "Install";
	
	// 移机
	public static final String MIGRATE_KEY = "移机";
	public static final String MIGRATE_VALUE = "Migrate";
	
	// 拆机
	public static final String DISCONNECT_KEY = "拆机";
	public static final String DISCONNECT_VALUE = "Disconnect";
	
}
