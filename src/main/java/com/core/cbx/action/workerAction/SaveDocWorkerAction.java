/*
 * Writes the document through DynamicEntityModel.saveEntity. A store DataException is rethrown as
 * an ActionException carrying the same id and message, with the original as cause.
 */
package com.core.cbx.action.workerAction;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

/**
 * Saves a document into the store.
 */
public class SaveDocWorkerAction {

    private final DynamicEntity doc;

    public SaveDocWorkerAction(DynamicEntity doc) {
        this.doc = doc;
    }

    public void execute() throws ActionException {
        try {
            DynamicEntityModel.saveEntity(doc);
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }
}
