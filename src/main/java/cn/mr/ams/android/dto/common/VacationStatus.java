/*
 * Leave states, each paired with an integer code from 0 to 2.
 */
package cn.mr.ams.android.dto.common;

public enum VacationStatus {
	NoOperation(0),CancelLeaving(1),Leaving(2);
	private int value;
	
	private VacationStatus(int value){
		this.value=value;
	}
	
	public int getValue(){
		return this.value;
	}
}
