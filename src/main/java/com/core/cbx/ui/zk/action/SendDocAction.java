/*
 * Send action: it wraps the form's document in a SendDoc context for AbstractReloadDocAction and
 * names the label key shown once sending succeeds.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.SendDoc;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class SendDocAction extends AbstractReloadDocAction<SendDoc> {

    @Override
    protected SendDoc buildContext(DynamicEntity datasource) {
        return new SendDoc(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.sendSuccess";
    }
}
