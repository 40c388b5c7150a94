/*
 * Marks the document inactive and saves it, through the steps of AbstractDocStatusAction.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.DeactivateDoc;
import com.core.cbx.data.entity.EntityConstants;

public class DeactivateDocAction<T extends DeactivateDoc> extends AbstractDocStatusAction<T> {

    @Override
    protected String getDocStatus() {
        return EntityConstants.DocStatus.INACTIVE;
    }
}
