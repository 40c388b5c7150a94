/*
 * Plain save action: it puts the form's document into a SaveDoc context for
 * AbstractReloadDocAction and uses the common save-success label. PopupOpenDocWin also calls its
 * dispatch directly.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class SaveDocAction extends AbstractReloadDocAction<SaveDoc> {

    @Override
    protected SaveDoc buildContext(DynamicEntity datasource) {
        return new SaveDoc(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.saveSuccess";
    }
}
