/*
 * Holds a well's or hole's coded attributes (category, structure, cover count and material,
 * ownership, upkeep method), its QR code text, duct segment name and a Delegator, and maps most of
 * the byte codes to Chinese labels. Setters store values as given, and getAttributeDescription
 * reads the current field when asked, so a label always reflects the latest setter call. Codes are
 * bytes, so each can only hold -128 to 127.
 */
package cn.mr.qrcode.model;

public class SourceDataWell extends SourceData {
	
	/**
	 * Only the value 1 is told apart; getAttributeDescription gives every other value the second
	 * label.
	 */
	private byte category;										// 井、孔类型

	private String barcode;										// 二维码
	private byte propertytype;									// 属性
	private byte maintainmethod;								// 维护方式
	private byte wellstruct;									// 结构
	/**
	 * Stored as a plain count; getAttributeDescription has no branch for it.
	 */
	private byte covernum;										// 盖板数
	private byte covermaterial;									// 盖板材质

	private String ductsegname;									// 管段名称
	private Delegator delegator;
	
	
	public byte getCategory() {
		return category;
	}

	public void setCategory(byte category) {
		
		this.category = category;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public byte getPropertytype() {
		return propertytype;
	}

	public void setPropertytype(byte propertytype) {
		this.propertytype = propertytype;
	}

	public byte getMaintainmethod() {
		return maintainmethod;
	}

	public void setMaintainmethod(byte maintainmethod) {
		this.maintainmethod = maintainmethod;
	}

	public byte getWellstruct() {
		return wellstruct;
	}

	public void setWellstruct(byte wellstruct) {
		this.wellstruct = wellstruct;
	}

	public byte getCovernum() {
		return covernum;
	}

	public void setCovernum(byte covernum) {
		this.covernum = covernum;
	}

	public byte getCovermaterial() {
		return covermaterial;
	}

	public void setCovermaterial(byte covermaterial) {
		this.covermaterial = covermaterial;
	}

	public String getDuctsegname() {
		return ductsegname;
	}

	public void setDuctsegname(String ductsegname) {
		this.ductsegname = ductsegname;
	}

	public Delegator getDelegator() {
		return delegator;
	}

	public void setDelegator(Delegator delegator) {
		this.delegator = delegator;
	}

	/**
	 * Returns the empty string for any name without a branch, such as "covernum", "barcode" or
	 * null.
	 */
	public String getAttributeDescription(String attribute) {
		String desc = "";
		if ("category".equals(attribute)) {
			// There is no fallback label here: 0 (the unset default) and every value but 1 give
			// the second label.
			if (getCategory() == 1)
				desc = "手井";
			else
				desc = "人井";
		}else if ("wellstruct".equals(attribute)) {
			// Codes 0 to 11 are named; example: 5 gives the 45-degree label, while 12 gives the
			// fallback.
			switch (getWellstruct()) {
			case 0:
				desc = "直通";
				break;
			case 1:
				desc = "三通";
				break;
			case 2:
				desc = "四通";
				break;
			case 3:
				desc = "15度斜通";
				break;
			case 4:
				desc = "30度斜通";
				break;
			case 5:
				desc = "45度斜通";
				break;
			case 6:
				desc = "60度斜通";
				break;
			case 7:
				desc = "75度斜通";
				break;
			case 8:
				desc = "不规则";
				break;
			case 9:
				desc = "交接箱底座";
				break;
			case 10:
				desc = "末端";
				break;
			case 11:
				desc = "拐点直通";
				break;
			default:
				desc = "其它";
				break;
			}
		} else if ("covermaterial".equals(attribute)) {
			// Codes 0 to 4 are named; others get the fallback.
			switch (getCovermaterial()) {
			case 0:
				desc = "铸铁";
				break;
			case 1:
				desc = "水泥";
				break;
			case 2:
				desc = "复合材料";
				break;
			case 3:
				desc = "钢纤维水泥";
				break;
			case 4:
				desc = "树脂";
				break;
			default:
				desc = "其它";
				break;
			}
		} else if ("propertytype".equals(attribute)) {
			// Codes 0 to 9 are named; this table differs from SourceDataRoom's for the field of
			// the same name.
			switch (getPropertytype()) {
			case 0:
				desc = "自建";
				break;
			case 1:
				desc = "共建";
				break;
			case 2:
				desc = "购买";
				break;
			case 3:
				desc = "租用";
				break;
			case 4:
				desc = "借用";
				break;
			case 5:
				desc = "政府统建";
				break;
			case 6:
				desc = "铁通合作";
				break;
			case 7:
				desc = "合建";
				break;
			case 8:
				desc = "附挂附穿";
				break;
			case 9:
				desc = "置换";
				break;
			default:
				desc = "其它";
				break;
			}
		} else if ("maintainmethod".equals(attribute)) {
			// Only 0 and 1 are named.
			switch (getMaintainmethod()) {
			case 0:
				desc = "代维";
				break;
			case 1:
				desc = "自维";
				break;
			default:
				desc = "其它";
				break;
			}
		}
		return desc;
	}
}
