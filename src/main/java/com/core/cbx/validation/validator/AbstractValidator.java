package com.core.cbx.validation.validator;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.validation.ValidationException;
import com.core.cbx.validation.entity.ValidationError;

/**
 * A field validator named in the entity definition; the save runs it on the document's field.
 */
public abstract class AbstractValidator {

    protected String entityName;
    protected String fieldId;
    protected DynamicEntity currentEntity;
    protected Object fieldData;
    protected String errorId;
    protected ValidationError validationError;

    public void init(DynamicEntity entity, String fieldId) {
        this.currentEntity = entity;
        this.entityName = entity.getEntityName();
        this.fieldId = fieldId;
    }

    /**
     * Null when the value passes.
     */
    public abstract ValidationError validate() throws ValidationException;

    protected abstract String getErrorMessage();

    protected void buildValidationError() {
        validationError = new ValidationError(errorId, entityName, fieldId,
                getErrorMessage() + ": " + fieldId + " = " + fieldData);
    }
}
