package cn.mr.qrcode.model;

/**
 * 机房所属局站
 */
public class Site extends SourceData {

}
