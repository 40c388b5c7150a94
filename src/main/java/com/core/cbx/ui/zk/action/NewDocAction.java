/*
 * Overrides the inherited execute so it can pick the starting document itself: either the unsaved
 * form's document, after the binder's values are written into it, or an empty entity of the
 * module's entity setting. The document goes into a NewDoc context tagged with the module id and
 * is dispatched. The document that comes back is opened as the main form, with the notice named by
 * getPromptMessage.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;

import org.zkoss.zk.ui.util.Clients;

/**
 * Runs the module's new-document action and opens the result as a form. From the form of a
 * document not saved yet, that document (as filled so far) is the one made new.
 */
public class NewDocAction extends AbstractReloadDocAction<NewDoc> {

    @Override
    public Object execute(Map<String, Object> actContext) {
        String moduleId = (String) actContext.get("moduleId");
        BaseFormComposer composer = (BaseFormComposer) actContext.get("$composer");
        DynamicEntity doc;
        // A view toolbar's context has no $composer, so composer is null there. The form of an
        // already saved document also takes the else path and gets a fresh entity.
        if (composer != null && ((DynamicEntity) composer.getDatasource()).isNewEntity()) {
            composer.getBinder().saveAll();
            doc = (DynamicEntity) composer.getDatasource();
        } else {
            try {
                doc = DynamicEntityModel.createDynamicEntity(ActionDispatcher.getModuleSetting(moduleId, "entity"));
            } catch (DataException e) {
                throw UIExceptionHandler.getInstance().handle(e);
            }
        }
        NewDoc newDoc = buildContext(doc);
        newDoc.setModuleId(moduleId);
        // The dispatched result replaces doc, and that result is the document opened and returned.
        doc = dispatch(newDoc);
        MainWin.getCurrent().openForm(moduleId, doc);
        Clients.showNotification(CbxUiUtils.getLabel(getPromptMessage(actContext)));
        return doc;
    }

    @Override
    protected NewDoc buildContext(DynamicEntity datasource) {
        return new NewDoc(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.newSuccess";
    }
}
