/*
 * Context holding only the document to activate, with no state of its own.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class ActivateDoc extends ActionContext {

    public ActivateDoc(DynamicEntity doc) {
        super(doc);
    }
}
