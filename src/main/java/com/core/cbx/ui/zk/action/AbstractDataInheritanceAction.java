package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DataInheritance;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;

import java.util.Map;

/**
 * From the open form, runs the inheritance rule with the form's document as source and opens
 * the new document, unsaved, as a form of its module.
 */
public abstract class AbstractDataInheritanceAction implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        BaseFormComposer composer = (BaseFormComposer) actContext.get("$composer");
        composer.getBinder().saveAll();
        DynamicEntity doc = inherit((DynamicEntity) composer.getDatasource());
        MainWin.getCurrent().openForm(ActionDispatcher.getModuleIdByEntityName(doc.getEntityName()), doc);
        return doc;
    }

    /**
     * The new document the rule makes from the source.
     */
    public DynamicEntity inherit(DynamicEntity source) {
        return run(new InheritanceTask(getInheritanceId(), source, null, false));
    }

    /**
     * Runs one inheritance task and gives its result; a failure becomes the UI's error.
     */
    public static DynamicEntity run(InheritanceTask task) {
        DataInheritance inheritance = new DataInheritance();
        inheritance.addInheritanceTask(task);
        try {
            ActionDispatcher.execute(inheritance);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
        return task.getResultEntity();
    }

    public abstract String getInheritanceId();
}
