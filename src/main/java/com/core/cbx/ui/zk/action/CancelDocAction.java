/*
 * Cancels the open form's document through a CancelDoc context; the reload base reopens the form
 * with the result and shows the cancel-success label.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.CancelDoc;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class CancelDocAction extends AbstractReloadDocAction<CancelDoc> {

    @Override
    protected CancelDoc buildContext(DynamicEntity datasource) {
        return new CancelDoc(datasource);
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.cancelSuccess";
    }
}
