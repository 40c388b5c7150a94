/*
 * Builds a LoadDoc context from the context's docId and moduleId and runs it through
 * ActionDispatcher. The docEntity result is opened as the main form when present and is returned
 * either way.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;

import java.util.Map;

/**
 * Opens the document docId of module moduleId as a form.
 */
public class OpenDocAction implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        String moduleId = (String) actContext.get("moduleId");
        LoadDoc loadDoc = new LoadDoc((String) actContext.get("docId"), -1, moduleId);
        try {
            ActionDispatcher.execute(loadDoc);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
        DynamicEntity doc = (DynamicEntity) loadDoc.getResultValue("docEntity");
        // A null result opens nothing: the main panel keeps what it showed, and the caller gets
        // null back.
        if (doc != null) {
            MainWin.getCurrent().openForm(moduleId, doc);
        }
        return doc;
    }
}
