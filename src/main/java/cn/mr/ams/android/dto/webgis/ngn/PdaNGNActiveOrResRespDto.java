/*
 * Groups PubProductAndResourceDto entries into two lists, one behind getResList and one behind
 * getActiveList. Neither list is created here, so a getter returns null until its setter runs. The
 * setter stores the caller's own list object, not a copy.
 */
package cn.mr.ams.android.dto.webgis.ngn;

import java.io.Serializable;
import java.util.List;

public class PdaNGNActiveOrResRespDto implements Serializable {

    private static final long serialVersionUID = 7124836908586347746L;
    private List<PubProductAndResourceDto> resList;

    private List<PubProductAndResourceDto> activeList;

    public List<PubProductAndResourceDto> getResList() {
        return resList;
    }

    public void setResList(List<PubProductAndResourceDto> resList) {
        this.resList = resList;
    }

    public List<PubProductAndResourceDto> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<PubProductAndResourceDto> activeList) {
        this.activeList = activeList;
    }

}
