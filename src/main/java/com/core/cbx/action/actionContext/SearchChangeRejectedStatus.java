/*
 * SearchDocs variant that dispatches each selected document as an UpdateDocWithVersion context
 * with action id "ChangeRejectedStatus".
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

public class SearchChangeRejectedStatus extends SearchDocs {

    public SearchChangeRejectedStatus(String viewId, List<DynamicEntity> selectedList) {
        super(viewId, selectedList);
    }

    @Override
    public ActionContext buildDocContext(DynamicEntity doc) {
        return new UpdateDocWithVersion(doc, "ChangeRejectedStatus");
    }
}
