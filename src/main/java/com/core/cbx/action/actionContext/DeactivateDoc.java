/*
 * Context holding only the document to deactivate, with no state of its own.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class DeactivateDoc extends ActionContext {

    public DeactivateDoc(DynamicEntity doc) {
        super(doc);
    }
}
