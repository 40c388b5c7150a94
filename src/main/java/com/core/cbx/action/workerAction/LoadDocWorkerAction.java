/*
 * Reads the full entity for the given document's entity name and id through DynamicEntityModel and
 * keeps it for getEntity. A store DataException is rethrown as an ActionException with the same id
 * and message.
 */
package com.core.cbx.action.workerAction;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

/**
 * Loads the full latest document that a document or reference stands for; null for none.
 */
public class LoadDocWorkerAction {

    private final DynamicEntity doc;

    private DynamicEntity entity;

    public LoadDocWorkerAction(DynamicEntity doc) {
        this.doc = doc;
    }

    public void execute() throws ActionException {
        // A null document leaves entity null, so getEntity then returns null without an error.
        if (doc == null) {
            return;
        }
        try {
            entity = DynamicEntityModel.getFullEntity(doc.getEntityName(), doc.getId());
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }

    public DynamicEntity getEntity() {
        return entity;
    }
}
