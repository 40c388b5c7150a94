/*
 * Save-and-confirm action: it puts the form's document into a SaveAndConfirm context for
 * AbstractReloadDocAction and gives the label key of the confirmation notice.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class SaveAndConfirmAction extends AbstractReloadDocAction<SaveAndConfirm> {

    @Override
    protected SaveAndConfirm buildContext(DynamicEntity datasource) {
        return new SaveAndConfirm(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.confirmSuccess";
    }
}
