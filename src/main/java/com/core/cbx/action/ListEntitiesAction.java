/*
 * Runs the context's named query with its parameters through the entity model and returns the rows
 * as "resultSet"; a data error becomes an ActionException with the same id and message.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ListEntities;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.exception.DataException;

/**
 * Runs the named query of the context.
 */
public class ListEntitiesAction extends BaseAction<ListEntities> {

    @Override
    protected void process(ListEntities actionContext) throws ActionException {
        try {
            actionContext.setResult("resultSet",
                    DynamicEntityModel.findByQuery(actionContext.getQueryId(), actionContext.getParams()));
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }
}
