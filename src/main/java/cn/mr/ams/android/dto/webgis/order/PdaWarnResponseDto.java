package cn.mr.ams.android.dto.webgis.order;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 工单预警响应数据
 * @ClassName: PdaWarnResponseDto
 */
public class PdaWarnResponseDto {
    /**
     * 本次服务器返回的数据新鲜度标识
     */
    private int specifity;
    
    /**
     * 预警记录数据
     */
    private List<LinkedHashMap<String, String>> warnData;

    /**
	 * 获取本次服务器返回的数据新鲜度标识
	 * 
	 * @return
	 */
	public int getSpecifity() {
		// The server's freshness marker is a primitive int, so an unset response reads 0 rather
		// than null.
		return specifity;
	}

	/**
	 * 设置本次服务器返回的数据新鲜度标识
	 * 
	 * @param specifity
	 */
	public void setSpecifity(int specifity) {
		this.specifity = specifity;
	}

	/**
     * 获取预警记录数据
     *
     * @return warnData 预警记录数据
     */
    public List<LinkedHashMap<String, String>> getWarnData() {
        // The list is returned as stored and is null until set. Each record is a LinkedHashMap, so
        // its keys keep the order in which they were put.
        return warnData;
    }

    /**
     * 设置预警记录数据
     *
     * @param warnData 预警记录数据
     */
    public void setWarnData(List<LinkedHashMap<String, String>> warnData) {
        this.warnData = warnData;
    }
}
