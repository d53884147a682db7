/*
 * An ODF record: a cable termination with room and site codes and a row and column position. Like
 * its parent, it orders by name. getAttributeDescription translates the inherited ownership and
 * maintenance codes into Chinese labels.
 */
package cn.mr.qrcode.model;

public class SourceDataOdf extends SourceDataCableTerm{

    private String roomcode;//机房编号
    /**
     * Row and column are bytes, so only values from -128 to 127 can be held.
     */
    private byte rowno;//行号
    private byte colno;//列号
    private String sitecode;

    public byte getRowno() {
        return rowno;
    }

    public void setRowno(byte rowno) {
        this.rowno = rowno;
    }

    public byte getColno() {
        return colno;
    }

    public void setColno(byte colno) {
        this.colno = colno;
    }

    public String getRoomcode() {
        return roomcode;
    }

    public void setRoomcode(String roomcode) {
        this.roomcode = roomcode;
    }

    public String getSitecode() {
        return sitecode;
    }

    public void setSitecode(String sitecode) {
        this.sitecode = sitecode;
    }

    @Override
    public int compareTo(Object another) {
        // Casts to SourceDataOdf rather than the parent type, so comparing against a
        // SourceDataOjjx or a plain SourceDataCableTerm throws ClassCastException.
        return getName().compareTo(((SourceDataOdf)another).getName());
    }
    public String getAttributeDescription(String attribute){
        // Any attribute other than "propertytype" and "maintainmethod" returns "".
        String desc = "";
        if("propertytype".equals(attribute)){
            // Reads the inherited propertytype byte. Codes 0 to 4 and 6 have labels, so 6 returns
            // 铁通合作, while 5, 7 or any other code returns 未知.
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
                    desc = "政府统建";
                    break;
                case 6:
                    desc = "铁通合作";
                    break;
                default:
                    desc = "未知";
                    break;
            }
        }else if("maintainmethod".equals(attribute)){
            // The maintenance fallback is 其它, which differs from the 未知 fallback used in the
            // ownership branch above.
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
