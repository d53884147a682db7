/*
 * One entered value of a score instance field, made Parcelable so lists of it can pass between
 * Android components. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, because Parcel data carries no field names. CREATOR is the hook the platform calls
 * to rebuild single instances and arrays.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评分实例字段的POJO类 ;用于List集合封装将要从客户端上传至服务器的数据
 * 
 */
public class ScoreInsFieldDto implements Parcelable {

	/** 序列化需要的属性 */
	public static final Parcelable.Creator<ScoreInsFieldDto> CREATOR = new Parcelable.Creator<ScoreInsFieldDto>() {
		@Override
		public ScoreInsFieldDto createFromParcel(Parcel source) {
			return new ScoreInsFieldDto(source);
		}

		@Override
		public ScoreInsFieldDto[] newArray(int size) {
			return new ScoreInsFieldDto[size];
		}
	};
	/** 主键值 */
	private Long dataId;

	/** 字段实际录入的数值 */
	private String operateValue;
	/** 记录所属评分模板子项内容 的key值 */
	private long tempFieldId;
	/** 该对象的父对象的主键值 */
	private long scoreInsId;
	/** 记录所属评分模板子项名称 的key值 */
	private Long scoreInsItemId;
	/**评分,增加问题描述备注字段*/
	private String remark;

	/**
	 * Empty constructor for building an instance field by field before upload.
	 */
	public ScoreInsFieldDto() {
	}

	/**
	 * 序列化读取数据
	 * @param source	Parcel对象，保存ScoreInsFieldDto对象信息
	 */
	public ScoreInsFieldDto(Parcel source) {
		// Reads in exactly the order that writeToParcel writes: long, string, long, long, long,
		// string. Reordering one side without the other shifts every later field.
		this.dataId = source.readLong();
		this.operateValue = source.readString();
		this.tempFieldId = source.readLong();
		this.scoreInsId = source.readLong();
		this.scoreInsItemId = source.readLong();
		this.remark = source.readString();
	}

	@Override
	public int describeContents() {
		// Returning 0 means no file descriptors or other special objects are written.
		return 0;
	}

	/**序列化保存数据*/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// dataId and scoreInsItemId are Long but written with writeLong, so auto-unboxing requires
		// both to be non-null at this point.
		dest.writeLong(dataId);
		dest.writeString(operateValue);
		dest.writeLong(tempFieldId);
		dest.writeLong(scoreInsId);
		dest.writeLong(scoreInsItemId);
		dest.writeString(remark);
	}

	/**
	 * 主键值
	 */
	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	/**
	 * 字段实际录入的数值
	 */
	public String getOperateValue() {
		return operateValue;
	}

	public void setOperateValue(String operateValue) {
		this.operateValue = operateValue;
	}

	/**
	 * 记录所属评分模板子项内容 的key值
	 */
	public long getTempFieldId() {
		return tempFieldId;
	}

	public void setTempFieldId(long tempFieldId) {
		this.tempFieldId = tempFieldId;
	}

	/**
	 * 该对象的父对象的主键值
	 */
	public long getScoreInsId() {
		return scoreInsId;
	}

	public void setScoreInsId(long scoreInsId) {
		this.scoreInsId = scoreInsId;
	}

	/**
	 * 记录所属评分模板子项名称 的key值
	 */
	public Long getScoreInsItemId() {
		return scoreInsItemId;
	}

	public void setScoreInsItemId(Long scoreInsItemId) {
		this.scoreInsItemId = scoreInsItemId;
	}

	/**
	 * 评分,增加问题描述备注字段
	 * @return
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
