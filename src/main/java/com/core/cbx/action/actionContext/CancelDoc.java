/*
 * Context holding only the document; VpoAckSearchCancelDoc builds one per selected document.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class CancelDoc extends ActionContext {

    public CancelDoc(DynamicEntity doc) {
        super(doc);
    }
}
