package cn.mr.qrcode.model;

/**
 * 光终端盒
 */
public class TermBox extends SourceDataCableTerm {

}
