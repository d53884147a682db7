/*
 * A SourceData that adds one read-only station type string.
 */
package cn.mr.qrcode.model;

/**
 * 局站
 */
public class SourceDataSite extends SourceData {

	private String type;//局站类型

	public String getType() {
		return type;
	}
}
