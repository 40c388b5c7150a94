/*
 * Marks the document active and saves it, through the steps of AbstractDocStatusAction.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ActivateDoc;
import com.core.cbx.data.entity.EntityConstants;

public class ActivateDocAction<T extends ActivateDoc> extends AbstractDocStatusAction<T> {

    @Override
    protected String getDocStatus() {
        return EntityConstants.DocStatus.ACTIVE;
    }
}
