package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

/**
 * The document a reference field points at; the result "docId" is its id, null when it leads
 * nowhere.
 */
public class ResolveRefEntityID extends ActionContext {

    private final String entityName;

    private final String fieldId;

    private final DynamicEntity refEntity;

    public ResolveRefEntityID(String entityName, String fieldId, DynamicEntity refEntity) {
        super(null);
        this.entityName = entityName;
        this.fieldId = fieldId;
        this.refEntity = refEntity;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public DynamicEntity getRefEntity() {
        return refEntity;
    }
}
