/*
 * Batch cancel for rows selected in a VPO acknowledgement view. A VpoAckSearchCancelDoc context
 * carries the rows, and the shared batchCancelDoc message keys report the outcome.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.VpoAckSearchCancelDoc;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

public class VpoAckSearchCancelDocAction extends AbstractBatchAction<VpoAckSearchCancelDoc> {

    /**
     * The selection list is handed over as given, on each call.
     */
    @Override
    protected VpoAckSearchCancelDoc buildBatchActionContext(String viewId, List<DynamicEntity> list) {
        return new VpoAckSearchCancelDoc(viewId, list);
    }

    @Override
    protected String getFailBatchMessage() {
        return "lbl.message.common.batchCancelDoc.failProcess";
    }

    @Override
    protected String getSuccessBatchMessage() {
        return "lbl.message.common.batchCancelDoc.successProcess";
    }

}
