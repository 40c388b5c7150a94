/*
 * Runs the send worker on the context's document, then gives that document back as the docEntity
 * result.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.SendDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.SendDocumentWorkerAction;

/**
 * Sends the document to its recipients' domains.
 */
public class SendDocAction extends BaseAction<SendDoc> {

    @Override
    protected void process(SendDoc actionContext) throws ActionException {
        new SendDocumentWorkerAction(actionContext.getDoc()).execute();
        // If the worker throws, this line is never reached and no docEntity result is set.
        actionContext.setResult("docEntity", actionContext.getDoc());
    }
}
