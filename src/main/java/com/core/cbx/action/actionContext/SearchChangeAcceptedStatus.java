/*
 * SearchDocs variant that dispatches each selected document as an UpdateDocWithVersion context
 * with action id "ChangeAcceptedStatus".
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

public class SearchChangeAcceptedStatus extends SearchDocs {

    public SearchChangeAcceptedStatus(String viewId, List<DynamicEntity> selectedList) {
        super(viewId, selectedList);
    }

    @Override
    public ActionContext buildDocContext(DynamicEntity doc) {
        return new UpdateDocWithVersion(doc, "ChangeAcceptedStatus");
    }
}
