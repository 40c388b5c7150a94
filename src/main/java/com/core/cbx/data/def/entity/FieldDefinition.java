package com.core.cbx.data.def.entity;

/**
 * One field of an entity definition: its id, type (Text, Number, Decimal, Date, Checkbox,
 * Selection, Grid...), the entity a Selection or Grid holds, and an optional validator class.
 */
public class FieldDefinition {

    private final String entityName;
    private final String fieldId;
    private final String type;
    private final String refEntityName;
    private final String validatorClass;

    public FieldDefinition(String entityName, String fieldId, String type, String refEntityName,
            String validatorClass) {
        this.entityName = entityName;
        this.fieldId = fieldId;
        this.type = type;
        this.refEntityName = refEntityName;
        this.validatorClass = validatorClass;
    }

    /**
     * The stable id, e.g. VpoAck.vpo.
     */
    public String getId() {
        return entityName + "." + fieldId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getType() {
        return type;
    }

    public String getRefEntityName() {
        return refEntityName;
    }

    public String getValidatorClass() {
        return validatorClass;
    }
}
