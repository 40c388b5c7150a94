/*
 * Mutable description of one inheritance run: an action id, sources given as entities or named by
 * entity name, version and ids, a destination, a flag saying whether the destination may be
 * changed, and a slot for the produced entity. The source list and id list start empty. They grow
 * through the constructor and addSrcEntityId, and setSrcEntityList replaces the source list as a
 * whole. Whoever reads the task afterwards finds the outcome in the result entity.
 */
package com.core.cbx.action.inheritance;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of an inheritance rule: its sources (given, or loaded by entity name and ids), the
 * destination and whether to modify it, and the result.
 */
public class InheritanceTask {

    private final String inheritanceActionId;
    /**
     * Not final because setSrcEntityList swaps in a whole new list; a list obtained earlier from
     * the getter no longer belongs to the task after that.
     */
    private List<DynamicEntity> srcEntityList = new ArrayList<DynamicEntity>();
    private String srcEntityName;
    /**
     * An int, so it reads 0 until setSrcEntityVersion is called.
     */
    private int srcEntityVersion;
    private final List<String> srcEntityIds = new ArrayList<String>();
    private DynamicEntity destinationEntity;
    private String destEntityId;
    private String destEntityName;
    private int destEntityVersion;
    private final boolean modifyDestination;
    private DynamicEntity resultEntity;

    public InheritanceTask(String inheritanceActionId, DynamicEntity source, DynamicEntity destination,
            boolean modifyDestination) {
        this.inheritanceActionId = inheritanceActionId;
        // A null source leaves the list empty instead of holding a null element.
        if (source != null) {
            srcEntityList.add(source);
        }
        this.destinationEntity = destination;
        this.modifyDestination = modifyDestination;
    }

    public String getInheritanceActionId() {
        return inheritanceActionId;
    }

    public List<DynamicEntity> getSrcEntityList() {
        return srcEntityList;
    }

    public void setSrcEntityList(List<DynamicEntity> srcEntityList) {
        this.srcEntityList = srcEntityList;
    }

    public String getSrcEntityName() {
        return srcEntityName;
    }

    public void setSrcEntityName(String srcEntityName) {
        this.srcEntityName = srcEntityName;
    }

    public int getSrcEntityVersion() {
        return srcEntityVersion;
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws a NullPointerException.
     */
    public void setSrcEntityVersion(Integer srcEntityVersion) {
        this.srcEntityVersion = srcEntityVersion;
    }

    public List<String> getSrcEntityIds() {
        return srcEntityIds;
    }

    public void addSrcEntityId(String id) {
        srcEntityIds.add(id);
    }

    public DynamicEntity getDestinationEntity() {
        return destinationEntity;
    }

    public void setDestinationEntity(DynamicEntity destinationEntity) {
        this.destinationEntity = destinationEntity;
    }

    public String getDestEntityId() {
        return destEntityId;
    }

    public String getDestEntityName() {
        return destEntityName;
    }

    public int getDestEntityVersion() {
        return destEntityVersion;
    }

    public boolean isModifyDestination() {
        return modifyDestination;
    }

    public DynamicEntity getResultEntity() {
        return resultEntity;
    }

    public void setResultEntity(DynamicEntity resultEntity) {
        this.resultEntity = resultEntity;
    }

    @Override
    public String toString() {
        // Shows only the action id, source entity name and source ids, e.g.
        // "InheritanceTask[copyAction, Item [1, 2]]"; the destination and result are left out.
        return "InheritanceTask[" + inheritanceActionId + ", " + srcEntityName + " " + srcEntityIds + "]";
    }
}
