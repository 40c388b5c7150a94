/*
 * Moves a document on in its workflow with a version check: preprocess loads the stored copy and
 * refuses when that copy is newer than the one in the context, and process lets the subclass
 * change the document, raises the version of a saved one, saves it and returns it as "docEntity".
 * lockDoc and unlockDoc are helpers for subclasses; preprocess and process do not call them.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.LockDocWorkerAction;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.action.workerAction.UnlockDocWorkerAction;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;

import org.apache.commons.lang.StringUtils;

/**
 * Moves a document on in its workflow: it must be the latest version; updateDocument changes it
 * and it is saved as a new version.
 */
public abstract class AbstractMarkWorkflowStatusWithVersionAction<T extends ActionContext> extends BaseAction<T> {

    @Override
    protected void preprocess(T actionContext) throws ActionException {
        DynamicEntity doc = actionContext.getDoc();
        DynamicEntity stored;
        try {
            stored = DynamicEntityModel.getFullEntity(doc.getEntityName(), doc.getId());
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
        // A missing stored copy passes, and so do equal versions; only a strictly newer stored
        // version fails, e.g. stored 4 against 3 in the context gives "000010".
        if (stored != null && stored.getVersion() > doc.getVersion()) {
            throw new ActionException("000010", doc.getEntityName() + " " + doc.getId()
                    + " is not the latest version");
        }
    }

    @Override
    protected void process(T actionContext) throws ActionException {
        DynamicEntity doc = actionContext.getDoc();
        updateDocument(doc);
        // A document with no id is new and keeps its version; a saved one at version 3 is saved as
        // version 4.
        if (StringUtils.isNotEmpty(doc.getId())) {
            doc.putValue(EntityConstants.VERSION, doc.getVersion() + 1);
        }
        new SaveDocWorkerAction(doc).execute();
        actionContext.setResult("docEntity", doc);
    }

    protected abstract String getStatusFieldID();

    protected abstract void updateDocument(DynamicEntity entity) throws ActionException;

    protected boolean lockDoc(DynamicEntity doc) {
        LockDocWorkerAction lock = new LockDocWorkerAction(doc);
        lock.execute();
        // True when the lock worker reports that the lock was obtained.
        return lock.isResult();
    }

    protected void unlockDoc(DynamicEntity doc) {
        new UnlockDocWorkerAction(doc).execute();
    }
}
