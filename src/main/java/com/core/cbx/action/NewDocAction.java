package com.core.cbx.action;

import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.NewDocWorkerAction;

/**
 * Makes the context's document a new one, ready to be filled and saved.
 */
public class NewDocAction extends BaseAction<NewDoc> {

    @Override
    protected void process(NewDoc actionContext) throws ActionException {
        NewDocWorkerAction newDoc = new NewDocWorkerAction(actionContext.getDoc());
        newDoc.execute();
        actionContext.setResult("docEntity", newDoc.getDoc());
    }
}
