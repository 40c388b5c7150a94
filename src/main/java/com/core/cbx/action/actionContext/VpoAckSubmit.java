/*
 * Context holding only the document to submit, with no state of its own.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class VpoAckSubmit extends ActionContext {

    public VpoAckSubmit(DynamicEntity doc) {
        super(doc);
    }
}
