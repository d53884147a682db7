/*
 * Names eight value kinds, and their declaration order fixes ordinal() and the order of values().
 */
package cn.mr.ams.android.dto.common;

/**
 * 表单字段数据类型（Text 为普通文本，取值时按文本原样取）
 */
public enum DataType {
	Text, Dic, Area, ReplyTemplate, LinkUrl, ScoreInsId, DateTime, Date
}
