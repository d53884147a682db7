/*
 * Holds one cell's label, type, id, alarm state and network type as plain serializable values with
 * get/set pairs.
 */
package cn.mr.ams.android.dto.webgis.net;

import java.io.Serializable;

public class CellDto implements Serializable {
    private static final long serialVersionUID = -1390013089818269810L;
    private String cellName;//小区label
    private int cellType;//小区类型
    /**
     * Defaults to 0, which NetStateType.valueOf maps to cellState, so an unset field reads as that
     * state.
     */
    private int netStateType; //预警类型，见NetStateType
    private int cellId;//小区id
    /**
     * Defaults to 0, which matches no NetType constant, so calling NetType.valueOf on an unset
     * field throws UnsupportedValueException.
     */
    private int netType; //网络类型 1:GSM   2:EUTRANCELL    3:UTRANCELL

    public String getCellName() {
        return cellName;
    }

    public void setCellName(String cellName) {
        this.cellName = cellName;
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public int getNetStateType() {
        return netStateType;
    }

    public void setNetStateType(int netStateType) {
        this.netStateType = netStateType;
    }

    public int getCellId() {
        return cellId;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}
    
    
}
