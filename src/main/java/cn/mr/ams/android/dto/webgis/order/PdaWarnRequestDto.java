package cn.mr.ams.android.dto.webgis.order;

/**
 * 工单预警请求数据
 * @ClassName: PdaWarnRequestDto
 */
public class PdaWarnRequestDto {
    /**
     * eoms
     */
    private String eoms;

    /**
     * 获取eoms
     *
     * @return eoms eoms
     */
    public String getEoms() {
        // The EOMS value is held as given and may be null until set; nothing here checks its
        // content.
        return eoms;
    }

    /**
     * 设置eoms
     *
     * @param eoms eoms
     */
    public void setEoms(String eoms) {
        this.eoms = eoms;
    }

    /**
	 * 获取客户端本地数据的新鲜度标识
	 * 
	 * @return
	 */
	public int getSpecifity() {
		// This is a primitive int, so a request whose freshness marker was never set reports 0,
		// not null.
		return specifity;
	}

	/**
	 * 设置客户端本地数据的新鲜度标识
	 * 
	 * @param specifity
	 */
	public void setSpecifity(int specifity) {
		this.specifity = specifity;
	}

	/**
	 * 客户端本地数据的新鲜度标识
	 */
	private int specifity;
}
