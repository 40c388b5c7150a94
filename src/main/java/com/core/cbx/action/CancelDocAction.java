/*
 * Marks the document canceled and saves it, through the steps of AbstractDocStatusAction.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.CancelDoc;
import com.core.cbx.data.entity.EntityConstants;

public class CancelDocAction<T extends CancelDoc> extends AbstractDocStatusAction<T> {

    @Override
    protected String getDocStatus() {
        return EntityConstants.DocStatus.CANCELED;
    }
}
