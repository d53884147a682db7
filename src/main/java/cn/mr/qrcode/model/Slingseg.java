/*
 * Models one pole-line segment whose coded string fields are stored raw but returned as Chinese
 * labels. getType, getModel, getMaintainmethod, getPropertytype and getCategory each translate the
 * stored code on read. As a result, a setter followed by its getter does not give back the value
 * that was set; for example, setType("3") then getType() returns 直埋段. Segments sort by name.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 杆路段
 */
public class Slingseg implements Serializable,Comparable<Slingseg>{

    /**
     * id and name are protected, so subclasses can reach them directly, bypassing the accessors.
     */
    protected long id;
    private double length;//路由长
    private String type;//0-杆吊线，2-电杆组，3-直埋段，4-引上段，5-挂墙段
    protected String name;//段名
    private String model;//规格 0-7/1.6 1-7/2.2 2-7/2.6 3-7/3.0 4-7/3.2 5-2.5F 6-3.0F 7-4.0F
    private String maintainmethod;//0-代维，1-自维
    private String delegator;//代维单位
    private String propertytype;//0-自建，1-购买，2-租用，3-借用，4-政府统建，6-铁通合作，7-共建，8-共享
    private String category;//1-小区，2-集团，其它-普通

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getType() {
        // Codes "0", "2", "3", "4" and "5" have labels; "1", null or any other string returns 其它.
        String t="其它";
        if("0".equals(type)){
            t = "杆吊线";
        }else if("2".equals(type)){
            t = "电杆组";
        }else if("3".equals(type)){
            t = "直埋段";
        }else if("4".equals(type)){
            t = "引上段";
        }else if("5".equals(type)){
            t = "挂墙段";
        }
        return t;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        // Maps "0" through "7" to wire specs, so "3" returns "7/3.0" and "6" returns "3.0F"; null
        // or any other string returns 其它.
        String t = "其它";
        if("0".equals(model)){
            t = "7/1.6";
        }else if("1".equals(model)){
            t = "7/2.2";
        }else if("2".equals(model)){
            t = "7/2.6";
        }else if("3".equals(model)){
            t = "7/3.0";
        }else if("4".equals(model)){
            t = "7/3.2";
        }else if("5".equals(model)){
            t = "2.5F";
        }else if("6".equals(model)){
            t = "3.0F";
        }else if("7".equals(model)){
            t = "4.0F";
        }
        return t;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMaintainmethod() {
        // This is a nested ternary: "0" gives 代维, "1" gives 自维, and everything else, including
        // null, gives 未知.
        return "0".equals(maintainmethod) ? "代维" : "1".equals(maintainmethod) ? "自维" : "未知";
    }

    public void setMaintainmethod(String maintainmethod) {
        this.maintainmethod = maintainmethod;
    }

    public String getDelegator() {
        return delegator;
    }

    public void setDelegator(String delegator) {
        this.delegator = delegator;
    }

    public String getPropertytype() {
        // "5" has no label, so it returns 其它 just like null or any unlisted code; "6" returns
        // 铁通合作.
        String t ="其它";
        if("0".equals(propertytype)){
            t = "自建";
        }else if("1".equals(propertytype)){
            t = "购买";
        }else if("2".equals(propertytype)){
            t = "租用";
        }else if("3".equals(propertytype)){
            t = "借用";
        }else if("4".equals(propertytype)){
            t = "政府统建";
        }else if("6".equals(propertytype)){
            t = "铁通合作";
        }else if("7".equals(propertytype)){
            t = "共建";
        }else if("8".equals(propertytype)){
            t = "共享";
        }
        return t;
    }

    public void setPropertytype(String propertytype) {
        this.propertytype = propertytype;
    }

    public String getCategory() {
        // Only "1" and "2" get special labels; null and any other code read as 普通.
        return "1".equals(category)?"小区":"2".equals(category) ? "集团" : "普通";
    }
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int compareTo(Slingseg another) {
        // Compares names lexicographically with String.compareTo. A null name on the receiving
        // side throws NullPointerException, and a null name on the argument side does as well.
        return getName().compareTo(another.getName());
    }
}
