package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

/**
 * Moves a document on in its workflow, as a new version, by the action of the given id.
 */
public class UpdateDocWithVersion extends ActionContext {

    public UpdateDocWithVersion(DynamicEntity doc, String actionId) {
        super(doc);
        setActionId(actionId);
    }
}
