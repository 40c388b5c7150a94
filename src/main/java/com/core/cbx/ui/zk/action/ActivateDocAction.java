/*
 * Activates the open form's document: the reload base dispatches an ActivateDoc built from the
 * form's datasource, then reopens the form and shows the activate-success label.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.ActivateDoc;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class ActivateDocAction extends AbstractReloadDocAction<ActivateDoc> {

    @Override
    protected ActivateDoc buildContext(DynamicEntity datasource) {
        return new ActivateDoc(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.activateSuccess";
    }
}
