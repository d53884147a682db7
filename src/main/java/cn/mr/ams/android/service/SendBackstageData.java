/*
 * Reads the pending SendData records from TableSeparateHelper for background sending; sendData
 * walks that list and does nothing when it is null.
 */
package cn.mr.ams.android.service;

import android.content.Context;

import cn.mr.ams.android.db.TableSeparateHelper;
import cn.mr.ams.android.model.common.SendData;

import java.util.List;

/**
 * 后台自动发送数据服务
 * 
 * 
 */
public class SendBackstageData {
	private Context mContext;
	private TableSeparateHelper sepDBHelper;
	private List<SendData> listData;

	public SendBackstageData(Context context) {
		this.mContext = context;
		sepDBHelper = TableSeparateHelper.getInstance();
		// Queried once at construction; findSendData is not called again by this class.
		listData = sepDBHelper.findSendData();
	}

	/**
	 * 发送数据
	 */
	@SuppressWarnings("unused")
	private void sendData() {
		if (listData != null) {
			for (SendData data : listData) {

			}
		}
	}
}
