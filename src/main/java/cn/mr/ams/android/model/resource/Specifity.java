/*
 * Specialty categories with int values 0, 1, 2, 4 up to 2048. indexOf accepts only one exact
 * value, so a sum such as 3 (BaseSta plus SubRoom) is not resolved and throws
 * UnsupportedValueException.
 */
package cn.mr.ams.android.model.resource;

import cn.mr.ams.android.exception.UnsupportedValueException;

public enum Specifity {
	
	ManuAndOpt(0),		//厂商运营商
	
	BaseSta(1),			//基站
	
	SubRoom(2),			//配套
	
	Line(4),			//线路
	
	Group(8),			//设备组
	
	Tower(16),			//铁塔点位
	
	Wlan(32),			//WLAN
	
	AirCondition(64),	//空调
	
	Uptown(128),		//站址
	
	AllInOne(256),		//一站式
	
	All(512),			//总表
	
	GroupNetCom(1024),   //网络设备 
	
	RoomSecurity(2048); //机房安防设备
	
	private int value;
	
	private Specifity(int value){
		this.value = value;
	}
	
	public int getValue(){
		return this.value;
	}
	
	public static Specifity indexOf(int value) throws UnsupportedValueException{
		for(Specifity item : Specifity.values()){
			if(item.value == value){
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型 Specifity 不支持下标值 " + value);
	}
}
