package cn.mr.ams.android.dto.webgis.order.score;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评分模板子项内容的POJO类
 * 是由一个ScoreTempItemDto有多个ScoreTempFieldDto组成
 * (一个ScoreTempItemDto组成一个完整的有效记分点，表格中的一行)
 * 
 */
public class ScoreTempFieldDto implements Parcelable,Comparable<ScoreTempFieldDto>{

	/** 序列化需要的属性 */
	public static final Parcelable.Creator<ScoreTempFieldDto> CREATOR = new Parcelable.Creator<ScoreTempFieldDto>(){

		@Override
		public ScoreTempFieldDto createFromParcel(Parcel source) {
			return new ScoreTempFieldDto(source);
		}

		@Override
		public ScoreTempFieldDto[] newArray(int size) {
			return new ScoreTempFieldDto[size];
		}
		
	};

	/** 当前子项的key值 */
	private Long dataId;
	/** 记录所属评分模板子项名称 的key值 */
	private long scoreTempItemId;
	/** 记录所属评分模板 的key值 */
	private long scoreTemplateId;
	
	/**
	 * 列的类型
	 * {@link ColumnType}
	 */
	private int colType;
	/** 列的标题 */
	private String headerTitle;
	
	/**
	 * 当widgetType为Text时，delValue为字段标题
	 */
	private String delValue;
	
	/** 控件类型
	 * {@link ScoreWidgetType}
	 * */
	private int widgetType;
	
	/** 下拉框或者单选框或者复选框的选项值
	 * 当widgetType为Radio/Checkbox/Select时，该值不为空；
	 */
	private String selectValues;

	/**
	 * 判断条件类型
	 */
	private int conType;
	
	/** 选取判断条件 */
	private String condition;
	
	/**
	 * 加减分类型,{@link ScoreType}
	 */
	private int scoreType;
	
	/**基准分*/
	private int baseScore;
	
	/**基准分是否有效*/
	private boolean effectiveBaseScore;
	
	/** 行号，主要用于实时数据 */
	private int serialNo;
	
	public ScoreTempFieldDto(){}
	
	/**
	 * 序列化读取数据
	 * @param source	Parcel对象，保存ScoreTempFieldDto对象信息
	 */
	public ScoreTempFieldDto(Parcel source){
		// Order must match writeToParcel exactly: three longs, colType, two strings, widgetType, a
		// string, conType, a string, scoreType, baseScore, a boolean array, then serialNo.
		this.dataId = source.readLong();
		this.scoreTempItemId = source.readLong();
		this.scoreTemplateId = source.readLong();
		// colType, widgetType and scoreType hold raw ints. Nothing here checks their range, so a
		// bad value surfaces only when converting through valueOf or indexOf, which throw.
		this.colType = source.readInt();
		this.headerTitle = source.readString();
		this.delValue = source.readString();
		this.widgetType = source.readInt();
		this.selectValues = source.readString();
		this.conType = source.readInt();
		this.condition = source.readString();
		this.scoreType = source.readInt();
		this.baseScore = source.readInt();
		// The boolean travels as a one-element array. The length allocated here must equal the
		// length written, or readBooleanArray fails.
		boolean[] bs = new boolean[1];
		source.readBooleanArray(bs);
		this.effectiveBaseScore = bs[0];	
		this.serialNo = source.readInt();		
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so this returns 0.
		return 0;
	}

	/**序列化保存数据*/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// dataId is unboxed here, so it must be set before parceling or a NullPointerException is
		// thrown. It is read back as a primitive, so it is never null after unparceling.
		dest.writeLong(this.dataId);
		dest.writeLong(this.scoreTempItemId);
		dest.writeLong(this.scoreTemplateId);
		dest.writeInt(this.colType);
		dest.writeString(this.headerTitle);
		dest.writeString(this.delValue);
		dest.writeInt(this.widgetType);
		dest.writeString(this.selectValues);
		dest.writeInt(this.conType);
		dest.writeString(this.condition);
		dest.writeInt(this.scoreType);
		dest.writeInt(this.baseScore);
		// Written as a one-element array so it pairs with the readBooleanArray call in the Parcel
		// constructor.
		boolean[] bs = { effectiveBaseScore };
		dest.writeBooleanArray(bs);
		dest.writeInt(this.serialNo);
	}
	
	@Override
	public int compareTo(ScoreTempFieldDto another) {
		return this.serialNo < another.serialNo ? -1 : (this.serialNo == another.serialNo ? 0 : 1);
	}

	/**
	 * 子项的key值
	 * @return  Long型获取当前子项的key值
	 */
	public Long getDataId() {
		return dataId;
	}

	/**
	 * 设置当前子项的key值
	 * @param dataId  Long型的key值
	 */
	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	/**
	 * 当前评分模板子项名称  的key值
	 * @return  某子项名称 的key值
	 */
	public long getScoreTempItemId() {
		return scoreTempItemId;
	}
	
	/**
	 * 设置某子项名称  的key值
	 * @param scoreTempItemId  某子项名称 的key值
	 */
	public void setScoreTempItemId(long scoreTempItemId) {
		this.scoreTempItemId = scoreTempItemId;
	}

	/**
	 * 记录所属评分模板 的key值
	 * @return 评分模板key值
	 */
	public long getScoreTemplateId() {
		return scoreTemplateId;
	}

	/**
	 * 设置所属评分模板 的key值
	 * @param scoreTemplateId  所属评分模板key值
	 */
	public void setScoreTemplateId(long scoreTemplateId) {
		this.scoreTemplateId = scoreTemplateId;
	}

	/**
	 * 获取列的类型
	 * @return 	列的类型
	 */
	public int getColType() {
		// Convert with ColumnType.valueOf. For example, 1 gives OperationColumn.
		return colType;
	}

	/**
	 *设置列的类型
	 * @param colType 列的类型
	 */
	public void setColType(int colType) {
		this.colType = colType;
	}

	/**
	 * 获取列的标题
	 * @return   列的标题
	 */
	public String getHeaderTitle() {
		return headerTitle;
	}

	/**
	 * 设置列的标题
	 * @param headerTitle  列的标题
	 */
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}
	
	/**
	 * 当widgetType为Text时，delValue为字段标题
	 * @return  delValue
	 */
	public String getDelValue() {
		return delValue;
	}

	/**
	 * 当widgetType为Text时，设置delValue为字段标题
	 * @param delValue  字段标题
	 */
	public void setDelValue(String delValue) {
		this.delValue = delValue;
	}

	/**
	 *获取输入框类型 ,{@link ScoreWidgetType}
	 * @return  widgetType 输入框类型
	 */
	public int getWidgetType() {
		// Convert with ScoreWidgetType.indexOf. For example, 3 gives Select.
		return widgetType;
	}

	public void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}

	/**
	 *  下拉框或者单选框或者复选框的选项值; 当widgetType为Radio/Checkbox/Select时，该值不为空
	 * @return	选项值字符串
	 */
	public String getSelectValues() {
		return selectValues;
	}

	/**
	 * 设置下拉框或者单选框或者复选框的选项值
	 * @param selectValues	下拉框或者单选框或者复选框选项值 字符串
	 */
	public void setSelectValues(String selectValues) {
		this.selectValues = selectValues;
	}
	
	/**
	 * 获取判断条件类型
	 * @return	判断条件类型
	 */
	public int getConType() {
		return conType;
	}

	/**
	 * 设置判断条件类型
	 * @param conType  判断条件类型
	 */
	public void setConType(int conType) {
		this.conType = conType;
	}

	/**
	 * 选取判断条件
	 * @return	选取判断条件
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * 设置选取判断条件
	 * @param condition  选取判断条件
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	/**
	 * 获取加减分类型
	 * @return		加减分类型
	 */
	public int getScoreType() {
		// Convert with ScoreType.valueOf. For example, 1 gives Reduction.
		return scoreType;
	}

	/**
	 * 设置加减分类型
	 * @param scoreType  加减分类型
	 */
	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}

	/**
	 * 获取基准分
	 * @return 基准分
	 */
	public int getBaseScore() {
		return baseScore;
	}

	/**
	 * 设置基准分
	 * @param baseScore 基准分
	 */
	public void setBaseScore(int baseScore) {
		this.baseScore = baseScore;
	}

	/**
	 * 获取基准分是否有效
	 * @return 基准分是否有效
	 */
	public boolean isEffectiveBaseScore() {
		return effectiveBaseScore;
	}

	public void setEffectiveBaseScore(boolean effectiveBaseScore) {
		this.effectiveBaseScore = effectiveBaseScore;
	}

	/**
	 * 获取行号，主要用于实时数据
	 * @return 行号
	 */
	public int getSerialNo() {
		return serialNo;
	}
	
	/**
	 * 设置行号，主要用于实时数据
	 * @param serialNo 行号
	 */
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	
}
