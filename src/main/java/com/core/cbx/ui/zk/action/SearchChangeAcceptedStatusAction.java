/*
 * Batch action that wraps a view's selected rows in a SearchChangeAcceptedStatus context. The base
 * class runs that context and reports the batchChangeAcceptedDoc success or failure message.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.SearchChangeAcceptedStatus;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * 批量和单个接受文档
 */
public class SearchChangeAcceptedStatusAction extends
        AbstractBatchAction<SearchChangeAcceptedStatus> {

    /**
     * Creates a new context on each call from the view id and the selection list as passed.
     */
    @Override
    protected SearchChangeAcceptedStatus buildBatchActionContext(String viewId,
            List<DynamicEntity> selectedList) {
        return new SearchChangeAcceptedStatus(viewId, selectedList);
    }

    @Override
    protected String getFailBatchMessage() {
        return "lbl.message.common.batchChangeAcceptedDoc.failProcess";
    }

    @Override
    protected String getSuccessBatchMessage() {
        return "lbl.message.common.batchChangeAcceptedDoc.successProcess";
    }

}
