/*
 * An optical cross-connect record built on SourceDataCableTerm. It adds category and network-level
 * codes, capacity and connector counts, a row and column grid size, an install address, a suffix
 * and an install mode. The public *_value strings sit beside their codes but are never set from
 * them here. None of the counts are derived from one another, so used plus free connectors matches
 * a capacity only if the caller keeps it that way.
 */
package cn.mr.qrcode.model;

public class SourceDataOjjx extends SourceDataCableTerm {

	private byte category;//0:普通,1:县城,2:小区
	/**
	 * These three label strings are public fields with no accessors. maintainmethod_value and
	 * propertytype_value describe codes inherited from the parent.
	 */
	public String category_value;
	public String maintainmethod_value;
	public String propertytype_value;
	/**
	 * Total and installed capacity are independent ints; nothing here checks that installed stays
	 * at or below total.
	 */
	private int totalcapacity;//总容量
	private int installcapacity;//装机容量
	private int usedConnectorsNum;
    private int freeConnectorsNum;
	private byte netlevel;
	public String netlevel_value;
    private String suffix;
    /**
     * maxRow and maxColumn are ints, unlike the byte rowno and colno of SourceDataOdf, so grids
     * larger than 127 in either direction fit.
     */
    private int maxRow;
    private int maxColumn;
    private String installAddress;
    /**
     * installMode is a byte code that this class never maps to a label.
     */
    private byte installMode;

    public byte getCategory() {
        return category;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public byte getNetlevel() {
        return netlevel;
    }

    public void setNetlevel(byte netlevel) {
        this.netlevel = netlevel;
    }

    public int getInstallcapacity() {
        return installcapacity;
    }

    public void setInstallcapacity(int installcapacity) {
        this.installcapacity = installcapacity;
    }

    public int getTotalcapacity() {
        return totalcapacity;
    }

    public void setTotalcapacity(int totalcapacity) {
        this.totalcapacity = totalcapacity;
    }

    public int getUsedConnectorsNum() {
        return usedConnectorsNum;
    }

    public void setUsedConnectorsNum(int usedConnectorsNum) {
        this.usedConnectorsNum = usedConnectorsNum;
    }

    public int getFreeConnectorsNum() {
        return freeConnectorsNum;
    }

    public void setFreeConnectorsNum(int freeConnectorsNum) {
        this.freeConnectorsNum = freeConnectorsNum;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getInstallAddress() {
        return installAddress;
    }

    public void setInstallAddress(String installAddress) {
        this.installAddress = installAddress;
    }

    public int getMaxRow() {
        return maxRow;
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
    }

    public int getMaxColumn() {
        return maxColumn;
    }

    public void setMaxColumn(int maxColumn) {
        this.maxColumn = maxColumn;
    }

    public byte getInstallMode() {
        return installMode;
    }

    public void setInstallMode(byte installMode) {
        this.installMode = installMode;
    }
}
