/*
 * Submits a VPO acknowledgement built from the form datasource, with the reload-doc base class
 * running the context.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.VpoAckSubmit;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class VpoAckSubmitAction extends AbstractReloadDocAction<VpoAckSubmit> {

    @Override
    protected VpoAckSubmit buildContext(DynamicEntity datasource) {
        return new VpoAckSubmit(datasource);
    }

    /**
     * Returns the same fixed key whatever the context map holds.
     */
    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.common.vpoAckSubmitSuccess";
    }
}
