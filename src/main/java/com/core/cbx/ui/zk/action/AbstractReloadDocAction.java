/*
 * Base of form actions that run one server action on the open document. execute writes pending
 * edits from the binder into the datasource and builds the subclass's context from it. It then
 * dispatches through dispatch and either lists the validation errors or reopens the document in
 * the module's form with the subclass's prompt label.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.validation.entity.ValidationError;

import java.util.Map;

import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Messagebox;

/**
 * Runs a server action on the open form's document and shows the form again with the result,
 * and the prompt; validation errors are shown instead.
 */
public abstract class AbstractReloadDocAction<T extends ActionContext> implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        BaseFormComposer composer = (BaseFormComposer) actContext.get("$composer");
        // Saving the binder first puts edits still in the form's controls into the datasource
        // before the context is built from it.
        composer.getBinder().saveAll();
        T actionContext = buildContext((DynamicEntity) composer.getDatasource());
        DynamicEntity doc = dispatch(actionContext);
        // Validation errors are read after dispatch; when there are any, they are shown one per
        // line, the form is not reopened and null is returned.
        if (!actionContext.getValidationErrors().isEmpty()) {
            StringBuilder errors = new StringBuilder();
            for (ValidationError error : actionContext.getValidationErrors()) {
                errors.append(error.getMessage()).append('\n');
            }
            Messagebox.show(errors.toString());
            return null;
        }
        MainWin.getCurrent().openForm((String) actContext.get("moduleId"), doc);
        Clients.showNotification(CbxUiUtils.getLabel(getPromptMessage(actContext)));
        return doc;
    }

    /**
     * Dispatches the context; the result document, else the context's own.
     */
    public DynamicEntity dispatch(T actionContext) {
        try {
            ActionDispatcher.execute(actionContext);
        } catch (ActionException e) {
            // A dispatch failure is logged and rethrown as a UIException.
            throw UIExceptionHandler.getInstance().handle(e);
        }
        DynamicEntity doc = (DynamicEntity) actionContext.getResultValue("docEntity");
        // An action that gives no docEntity result falls back to the document its context holds.
        return doc == null ? actionContext.getDoc() : doc;
    }

    protected abstract T buildContext(DynamicEntity datasource);

    protected abstract String getPromptMessage(Map<String, Object> actionContext);
}
