/*
 * Serializable pair of settings for automatically switching inspection records to history storage:
 * a retention day count and an on/off flag.
 */
package cn.mr.ams.android.dto.webgis;

import java.io.Serializable;

/**
 * <pre>
 * 
 *     移动巡检对账自动切换相关配置dto
 * 
 * </pre>
 */
public class InspectSwitchedDaysConfigDto implements Serializable {

	private static final long serialVersionUID = 3451506905517967746L;

	/**
	 * <pre>
	 * 
	 * 巡检记录大于保存多少天就会切换放历史库
	 * 
	 * </pre>
	 * 
	 */
	private Integer saveTime;

	/**
	 * <pre>
	 * 
	 * 是否自动切换
	 * 
	 * </pre>
	 * 
	 */
	private Boolean switched;

	/**
	 * Both fields are wrapper types, so the getters return null until set and callers must check
	 * before unboxing.
	 */
	public Integer getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(Integer saveTime) {
		this.saveTime = saveTime;
	}

	public Boolean getSwitched() {
		return switched;
	}

	public void setSwitched(Boolean switched) {
		this.switched = switched;
	}

}
