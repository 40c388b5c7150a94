package com.core.cbx.validation.entity;

/**
 * A failed check on a field: error id, the entity and field, and the message.
 */
public class ValidationError {

    private final String id;
    private final String entityName;
    private final String fieldId;
    private final String message;

    public ValidationError(String id, String entityName, String fieldId, String message) {
        this.id = id;
        this.entityName = entityName;
        this.fieldId = fieldId;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getMessage() {
        return message;
    }
}
