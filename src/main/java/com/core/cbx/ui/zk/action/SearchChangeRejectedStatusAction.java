/*
 * Batch action that wraps a view's selected rows in a SearchChangeRejectedStatus context. The base
 * class runs that context and reports the batchChangeRejectedDoc success or failure message.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.actionContext.SearchChangeRejectedStatus;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * 批量和单个拒绝文档
 */
public class SearchChangeRejectedStatusAction extends
        AbstractBatchAction<SearchChangeRejectedStatus> {

    /**
     * Creates a new context on each call from the view id and the selection list as passed.
     */
    @Override
    protected SearchChangeRejectedStatus buildBatchActionContext(String viewId,
            List<DynamicEntity> selectedList) {
        return new SearchChangeRejectedStatus(viewId, selectedList);
    }

    @Override
    protected String getFailBatchMessage() {

        return "lbl.message.common.batchChangeRejectedDoc.failProcess";
    }

    @Override
    protected String getSuccessBatchMessage() {
        return "lbl.message.common.batchChangeRejectedDoc.successProcess";
    }

}
