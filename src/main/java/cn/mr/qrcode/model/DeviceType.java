/*
 * Declares no members; all its state and behaviour come from Model.
 */
package cn.mr.qrcode.model;

public class DeviceType extends Model {
	
}
