/*
 * Serializable plan record holding an id, a name, counts of all, finished and uninspected items,
 * and a species code, exposed through plain get/set pairs.
 */
package cn.mr.ams.android.model;

import java.io.Serializable;

/**
 * 计划
 *
 */
public class Plan implements Serializable {
    private static final long serialVersionUID = -109681836240063226L;
    /**
     * The id is boxed and may be null, while the int counts below start at 0 and are stored as
     * given, with no check that finishCount and unInspectCount fit within allCount.
     */
    private Long id;
    private String name;
    private int finishCount;
    private int unInspectCount;
    private int allCount;
    private int planSpecies;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getUnInspectCount() {
        return unInspectCount;
    }

    public void setUnInspectCount(int unInspectCount) {
        this.unInspectCount = unInspectCount;
    }

    public int getPlanSpecies() {
        return planSpecies;
    }

    public void setPlanSpecies(int planSpecies) {
        this.planSpecies = planSpecies;
    }
}
