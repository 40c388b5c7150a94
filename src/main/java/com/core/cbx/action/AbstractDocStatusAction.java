/*
 * Marks a document with the status a subclass names and stores it: process writes that status into
 * the document, replacing any earlier one, and postprocess saves the document and returns it as
 * the "docEntity" result.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.data.entity.EntityConstants;

/**
 * Sets the document's docStatus, then saves it in postprocess.
 */
public abstract class AbstractDocStatusAction<T extends ActionContext> extends BaseAction<T> {

    @Override
    protected void process(T actionContext) throws ActionException {
        actionContext.getDoc().putValue(EntityConstants.DOC_STATUS, getDocStatus());
    }

    @Override
    protected void postprocess(T actionContext) throws ActionException {
        // Runs only when no earlier step cleared isValidated, so a stopped action neither saves
        // nor returns the document.
        new SaveDocWorkerAction(actionContext.getDoc()).execute();
        actionContext.setResult("docEntity", actionContext.getDoc());
    }

    protected abstract String getDocStatus();
}
