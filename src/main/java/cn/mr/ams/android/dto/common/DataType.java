package cn.mr.ams.android.dto.common;

/**
 * 表单字段数据类型
 */
public enum DataType {
	Dic, Area, ReplyTemplate, LinkUrl, ScoreInsId, DateTime, Date
}
