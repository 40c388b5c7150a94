package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

/**
 * Locks the document for the current user; the result "result" is true when the lock is held.
 */
public class GetDocLock extends ActionContext {

    public GetDocLock(DynamicEntity doc) {
        super(doc);
    }
}
