/*
 * Permission types keyed by an int index, looked up either by that index or by constant name,
 * throwing UnsupportedValueException when neither matches.
 */
package cn.mr.ams.android.model.resource;

import cn.mr.ams.android.exception.UnsupportedValueException;

public enum PdaPermType {
	
	PdaView(1),		//展示
	
	SystemParam(3);	//系统参数
	
	private int index;
	
	private PdaPermType(int index){
		this.index = index;
	}
	
	public int index(){
		return index;
	}
	
	public static PdaPermType indexOf(int index) throws UnsupportedValueException{
		for(PdaPermType _enum : values()){
			if(_enum.index == index){
				return _enum;
			}
		}
		throw new UnsupportedValueException("枚举类型 PdaPermType 不支持下标值 " + index);
	}
	
	public static PdaPermType nameOf(String name) throws UnsupportedValueException{
		for(PdaPermType _enum : values()){
			// Compares with the exact constant name, case-sensitive, such as "SystemParam"; a null
			// name matches nothing and throws.
			if(_enum.toString().equals(name)){
				return _enum;
			}
		}
		throw new UnsupportedValueException("枚举类型 PdaPermType 不支持字面值 " + name);
	}
}
