/*
 * Context holding only the document that SendDocAction hands on for delivery.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class SendDoc extends ActionContext {

    public SendDoc(DynamicEntity doc) {
        super(doc);
    }
}
