/*
 * Deactivates the open form's document: the reload base dispatches a DeactivateDoc built from the
 * datasource, then reopens the form and shows the deactivate-success label.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.DeactivateDoc;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class DeactivateDocAction extends AbstractReloadDocAction<DeactivateDoc> {

    @Override
    protected DeactivateDoc buildContext(DynamicEntity datasource) {
        return new DeactivateDoc(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.deactivateSuccess";
    }
}
