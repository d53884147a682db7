package cn.mr.qrcode.model;

/**
 * 委托单位(代维单位)
 */
public class Delegator extends Model {

}
