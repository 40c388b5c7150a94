/*
 * Base state carried by every action: the document, the module and action ids, a result map that
 * the action fills and callers such as SearchDocsAction read back, and a list of validation
 * errors. Subclasses add their own inputs and may replace the action id through the protected
 * setter.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.validation.entity.ValidationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What every action context holds: the document, the module and action ids (the action id is
 * the context's simple class name unless set), the result map and the validation errors.
 */
public class ActionContext {

    private DynamicEntity doc;

    private String moduleId;

    /**
     * Taken from the runtime class, so a SendDoc context has the action id "SendDoc" until a
     * subclass sets another.
     */
    private String actionId = getClass().getSimpleName();

    private final Map<String, Object> resultMap = new HashMap<String, Object>();

    private final List<ValidationError> validationErrors = new ArrayList<ValidationError>();

    public ActionContext(DynamicEntity doc) {
        this.doc = doc;
    }

    public DynamicEntity getDoc() {
        return doc;
    }

    public void setDoc(DynamicEntity doc) {
        this.doc = doc;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getActionId() {
        return actionId;
    }

    protected void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * A second call with the same key replaces the earlier value.
     */
    public void setResult(String key, Object value) {
        resultMap.put(key, value);
    }

    /**
     * Gives null for a key that was never set.
     */
    public Object getResultValue(String key) {
        return resultMap.get(key);
    }

    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    public void addValidationError(ValidationError error) {
        validationErrors.add(error);
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }
}
