/*
 * Context holding only the new document, with no state of its own.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class NewDoc extends ActionContext {

    public NewDoc(DynamicEntity doc) {
        super(doc);
    }
}
