/*
 * Extends the shared save so that the quotation's cost sheets are built by VqCostSheetBuilder
 * after the base preprocessing.
 */
package com.core.cbx.vq.action;

import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.costing.builder.VqCostSheetBuilder;
import com.core.cbx.data.exception.DataException;

/**
 * The quotation's save: its cost sheets are built first.
 */
public class SaveDocAction extends com.core.cbx.action.SaveDocAction<SaveDoc> {

    @Override
    protected void preprocess(SaveDoc actionContext) throws ActionException {
        super.preprocess(actionContext);
        try {
            new VqCostSheetBuilder().build(actionContext.getDoc());
        } catch (DataException e) {
            // A DataException from the builder is rethrown as an ActionException with the same id
            // and message, keeping the original as its cause.
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }
}
