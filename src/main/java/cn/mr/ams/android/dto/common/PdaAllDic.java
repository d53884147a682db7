/*
 * Serializable bundle of dictionary entries, along with the version they belong to and their
 * category code.
 */
package cn.mr.ams.android.dto.common;

import java.io.Serializable;
import java.util.List;

/**
 * 所有字典数据
 */
public class PdaAllDic implements Serializable {
	private static final long serialVersionUID = 7250477218327490373L;

	/**
	 * 字典版本号
	 */
	private String dicVersion;

	/**
	 * 字典数据类型,0表示平台字典CommonDic,1表示EOMS字典EomsDic
	 */
	private int type;

	/**
	 * 字典数据
	 */
	private List<DictionaryDto> dictionarys;

	public String getDicVersion() {
		return dicVersion;
	}

	public void setDicVersion(String dicVersion) {
		this.dicVersion = dicVersion;
	}

	/**
	 * The code can be turned into a DicCategory with DicCategory.valueOf(int), which throws for
	 * codes it does not define.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<DictionaryDto> getDictionarys() {
		return dictionarys;
	}

	public void setDictionarys(List<DictionaryDto> dictionarys) {
		this.dictionarys = dictionarys;
	}

}
