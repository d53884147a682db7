/*
 * Represents one utility pole on top of SourceData. It names its segment by string, keeps shape,
 * material, type, ownership and maintenance as byte codes, and links a Delegator object.
 * getAttributeDescription is its only logic: given an attribute name, it reads that code and
 * returns a Chinese label. Unknown codes get a fallback label, and unknown attribute names get an
 * empty string.
 */
package cn.mr.qrcode.model;

/**
 * 电杆
 */
public class SourceDataPole extends SourceData {

    /**
     * Only the segment's name is stored, not a Slingseg reference, so no segment object is
     * reachable from a pole.
     */
    private String slingsegname;//所属杆路段
    private String barcode;//标牌号
    /**
     * Here model is free text and is returned unchanged, unlike Slingseg.getModel, which decodes a
     * code.
     */
    private String model;//规格
    private byte poleshape;//0-普通杆 1-H型杆 2-高桩杆 3-A型杆 4-单接杆 5-L型杆 6-双接杆
    private byte polematerial;//0-水泥杆 1-木质杆 2-铁质杆 其它
    private byte type;//0-普通杆 1-分支杆 2-角杆 3-终端杆 其它
    private byte propertytype;//0-自建，1-购买，2-租用，3-借用，4-政府统建，6-铁通合作
    private byte maintainmethod;//0-代维，1-自维
    private Delegator delegator;

    public String getSlingsegname() {
        return slingsegname;
    }

    public void setSlingsegname(String slingsegname) {
        this.slingsegname = slingsegname;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public byte getPoleshape() {
        return poleshape;
    }

    public void setPoleshape(byte poleshape) {
        this.poleshape = poleshape;
    }

    public byte getPolematerial() {
        return polematerial;
    }

    public void setPolematerial(byte polematerial) {
        this.polematerial = polematerial;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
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

    public Delegator getDelegator() {
        return delegator;
    }

    public void setDelegator(Delegator delegator) {
        this.delegator = delegator;
    }
    public String getAttributeDescription(String attribute){
        // Starts empty, so attributes with no branch, such as "model" or "barcode", return "".
        String desc = "";
        if("poleshape".equals(attribute)){
            // Unknown shape codes return 普通杆, the same label as code 0, so the label alone cannot
            // tell 0 apart from, say, 9.
            switch (getPoleshape()) {
                case 0:
                    desc = "普通杆";
                    break;
                case 1:
                    desc = "H型杆";
                    break;
                case 2:
                    desc = "高桩杆";
                    break;
                case 3:
                    desc = "A型杆";
                    break;
                case 4:
                    desc = "单接杆";
                    break;
                case 5:
                    desc = "L型杆";
                    break;
                case 6:
                    desc = "双接杆";
                    break;
                default:
                    desc = "普通杆";
                    break;
            }
        }else if("polematerial".equals(attribute)){
            // Codes 0 to 2 map to material names; any other code, such as 3, returns 其它.
            switch (getPolematerial()) {
                case 0:
                    desc = "水泥";
                    break;
                case 1:
                    desc = "木质";
                    break;
                case 2:
                    desc = "铁质";
                    break;
                default:
                    desc = "其它";
                    break;
            }
        }else if("type".equals(attribute)){
            // As with shape, the fallback is 普通杆, so code 0 and an unlisted code such as 7 read
            // the same.
            switch (getType()){
                case 0:
                    desc = "普通杆";
                    break;
                case 1:
                    desc = "分支杆";
                    break;
                case 2:
                    desc = "角杆";
                    break;
                case 3:
                    desc = "终端杆";
                    break;
                default:
                    desc = "普通杆";
                    break;
            }
        }else if("propertytype".equals(attribute)){
            // Code 5 has no case, so it returns 其它 along with any other unlisted code; 6 returns
            // 铁通合作.
            switch (getPropertytype()){
                case 0:
                    desc="自建";break;
                case 1:
                    desc="购买";break;
                case 2:
                    desc="租用";break;
                case 3:
                    desc="借用";break;
                case 4:
                    desc="政府统建";break;
                case 6:
                    desc="铁通合作";break;
                default:
                    desc="其它";break;
            }
        }else if("maintainmethod".equals(attribute)){
            // Codes other than 0 and 1 return 其他, which is a different string from the 其它 returned
            // by the branches above. Code that matches on the returned text must allow for both.
            switch (getMaintainmethod()){
                case 0:
                    desc = "代维";break;
                case 1:
                    desc = "自维";break;
                default:
                    desc = "其他";break;
            }
        }
        return desc;
    }
}
