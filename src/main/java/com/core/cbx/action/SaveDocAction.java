/*
 * Saves a document with field validation: preprocess gives a new document the subclass's default
 * status, validate runs each field validator named in the latest entity definition and collects
 * its errors in the context, and process saves the document and returns it as "docEntity" only
 * when no error was collected. Subclasses set the default status or change the document before
 * calling this process.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.validation.ValidationException;
import com.core.cbx.validation.entity.ValidationError;
import com.core.cbx.validation.validator.AbstractValidator;

import org.apache.commons.lang.StringUtils;

/**
 * Saves a document in place; a new one without a status gets getDefaultStatusWhenNew(). The
 * field validators of the entity definition run in validate; any validation error in the context
 * stops the save.
 */
public class SaveDocAction<T extends SaveDoc> extends BaseAction<T> {

    @Override
    protected void preprocess(T actionContext) throws ActionException {
        DynamicEntity doc = actionContext.getDoc();
        // Only an unsaved document, with no id, whose status is blank gets the default; here the
        // default is null, so a null status is stored.
        if (StringUtils.isEmpty(doc.getId()) && StringUtils.isBlank(doc.getString(EntityConstants.STATUS))) {
            doc.putValue(EntityConstants.STATUS, getDefaultStatusWhenNew());
        }
    }

    @Override
    protected void validate(T actionContext) throws ActionException {
        DynamicEntity doc = actionContext.getDoc();
        try {
            for (FieldDefinition fd : EntityDefManager.getLatestEntityDefinition(doc.getEntityName())
                    .getFieldDefinitions()) {
                // Fields without a validator class are skipped.
                if (fd.getValidatorClass() == null) {
                    continue;
                }
                // A new validator for each field, built through its no-argument constructor and
                // bound to the document and field id before it validates.
                AbstractValidator validator = (AbstractValidator) Class.forName(fd.getValidatorClass())
                        .getDeclaredConstructor().newInstance();
                validator.init(doc, fd.getFieldId());
                ValidationError error = validator.validate();
                if (error != null) {
                    actionContext.addValidationError(error);
                }
            }
        } catch (DataException | ValidationException | ReflectiveOperationException e) {
            // A failure to read the definition, build a validator or run it stops the action with
            // "000006", whereas ordinary validation errors are only collected.
            throw new ActionException("000006", "Cannot validate " + doc.getEntityName(), e);
        }
        // Counts every error in the context, so errors added before validate also stop the save.
        isValidated = actionContext.getValidationErrors().isEmpty();
    }

    @Override
    protected void process(T actionContext) throws ActionException {
        new SaveDocWorkerAction(actionContext.getDoc()).execute();
        actionContext.setResult("docEntity", actionContext.getDoc());
    }

    /**
     * Subclasses override this to give new documents a status.
     */
    protected String getDefaultStatusWhenNew() {
        return null;
    }
}
