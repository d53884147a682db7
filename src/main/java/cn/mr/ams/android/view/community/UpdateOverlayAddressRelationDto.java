/*
 * Request pairing a flag with a list of addresses of element type T. It only offers setters and
 * reads neither field back.
 */
package cn.mr.ams.android.view.community;

import java.util.List;

/**
 * 保存覆盖地址关联的请求（flag：true添加，false移除）
 */
public class UpdateOverlayAddressRelationDto<T> {

	private boolean flag;
	private List<T> listAddress;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setListAddress(List<T> listAddress) {
		this.listAddress = listAddress;
	}
}
