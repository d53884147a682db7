/*
 * Serializable request data for finding resources related to an existing one. It holds the
 * original resource's type code and id and the type code of the child resources wanted.
 */
package cn.mr.qrcode.model.res;

import java.io.Serializable;

public class RelativeResFindDto implements Serializable {

    private static final long serialVersionUID = 2952433981410109741L;
    /**
     * 原有资源类型
     */
    private int originalResType;
    /**
     * 原有资源Id
     */
    private long orginalResId;
    /**
     * 查询子资源类型
     */
    private int childResType;

    public int getOriginalResType() {
        return originalResType;
    }

    public void setOriginalResType(int originalResType) {
        this.originalResType = originalResType;
    }

    /**
     * Primitive fields default to 0, so an unset id cannot be told apart from an explicit 0.
     */
    public long getOrginalResId() {
        return orginalResId;
    }

    public void setOrginalResId(long orginalResId) {
        this.orginalResId = orginalResId;
    }

    public int getChildResType() {
        return childResType;
    }

    public void setChildResType(int childResType) {
        this.childResType = childResType;
    }
}
