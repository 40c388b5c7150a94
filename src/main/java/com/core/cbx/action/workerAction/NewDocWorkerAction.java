package com.core.cbx.action.workerAction;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;

/**
 * Makes a document ready as a new, unsaved one: active and in draft.
 */
public class NewDocWorkerAction {

    private final DynamicEntity doc;

    public NewDocWorkerAction(DynamicEntity doc) {
        this.doc = doc;
    }

    public void execute() {
        doc.setNewEntity(true);
        doc.putValue(EntityConstants.DOC_STATUS, EntityConstants.DocStatus.ACTIVE);
        doc.putValue(EntityConstants.EDITING_STATUS, EntityConstants.EditingStatus.DRAFT);
    }

    public DynamicEntity getDoc() {
        return doc;
    }
}
