/*
 * Holds one optical junction record as a serializable bean. Plain getters and setters carry the
 * stored codes and references. getAttributeDescription turns the byte-coded fields into Chinese
 * display labels for whichever attribute name it is given. toString returns the name, so anything
 * that prints an OT shows its name.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 光交
 */
public class OT implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -8119492753711671980L;
    private long id;
    /**
     * Separate from ot_type below; getAttributeDescription chooses between the two by the exact
     * strings "ottype" and "ot_type".
     */
    private byte ottype;//0-分歧接头，1-接续接头
    private String regioncode;//县市
    private byte ot_type;//0-光电接头，1-光终端盒
    private String cable;//始端光缆
    private byte propertytype;//0-自建，1-购买，2-租用，3-借用，4-铁通合作
    private byte maintainmethod;//0-代维，1-自维
    /**
     * The delegator is kept as an object reference here, unlike the plain name string used by
     * Slingseg and SourceDataCable.
     */
    private Delegator delegator;
    private String gatherman;
    private Date gatherdate;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte getOttype()
    {
        return ottype;
    }

    public void setOttype(byte ottype)
    {
        this.ottype = ottype;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public byte getOt_type() {
        return ot_type;
    }

    public void setOt_type(byte ot_type) {
        this.ot_type = ot_type;
    }

    public String getCable() {
        return cable;
    }

    public void setCable(String cable) {
        this.cable = cable;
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

    public String getGatherman() {
        return gatherman;
    }

    public void setGatherman(String gatherman) {
        this.gatherman = gatherman;
    }

    public Date getGatherdate() {
        return gatherdate;
    }

    public void setGatherdate(Date gatherdate) {
        this.gatherdate = gatherdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 返回指定属性取值的中文描述
     */
    public String getAttributeDescription(String attribute){
        // Starts empty, so an attribute name that matches no branch returns "" rather than null.
        // Null also returns "", because each comparison calls equals on the literal.
        String desc = "";
        if("ottype".equals(attribute)){
            // Only code 1 maps to 接续接头; 0 and every other value, such as 5, fall to 分歧接头.
            if(getOttype()==1){
                desc = "接续接头";
            }else {
                desc = "分歧接头";
            }
        }else if("ot_type".equals(attribute)){
            // Same two-way split: 1 gives 光终端盒, and anything else gives 光电接头盒.
            if(getOt_type()==1){
                desc = "光终端盒";
            }else {
                desc = "光电接头盒";
            }
        }else if("propertytype".equals(attribute)){
            // Codes 0 to 4 each have a label; any other byte, such as 5 or -1, returns 其它.
            switch (getPropertytype()) {
                case 0:
                    desc = "自建";
                    break;
                case 1:
                    desc = "购买";
                    break;
                case 2:
                    desc = "租用";
                    break;
                case 3:
                    desc = "借用";
                    break;
                case 4:
                    desc = "铁通合作";
                    break;
                default:
                    desc = "其它";
                    break;
            }
        }else if("maintainmethod".equals(attribute)){
            // Only 0 and 1 are labelled; every other code returns 其它.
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

    @Override
    public String toString(){
        // Returns the name as stored, so a record with no name prints as null.
        return getName();
    }
}
