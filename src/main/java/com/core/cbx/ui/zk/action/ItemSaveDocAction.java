/*
 * Save action for item documents: it wraps the form's document in an ItemSaveDoc context for
 * AbstractReloadDocAction to dispatch, and names the label key of its success notice.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.ItemSaveDoc;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class ItemSaveDocAction extends AbstractReloadDocAction<ItemSaveDoc> {

    @Override
    protected ItemSaveDoc buildContext(DynamicEntity datasource) {
        return new ItemSaveDoc(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.saveSuccess";
    }
}
