package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

/**
 * Loads the full latest document of the module's entity; the result "docEntity" is null when
 * there is none, or when its entity definition version is not the one asked for.
 */
public class LoadDocAction extends BaseAction<LoadDoc> {

    @Override
    protected void process(LoadDoc actionContext) throws ActionException {
        DynamicEntity doc;
        try {
            doc = DynamicEntityModel.getFullEntity(
                    ActionDispatcher.getModuleSetting(actionContext.getModuleId(), "entity"), actionContext.getDocId());
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
        Integer version = actionContext.getEntityVersion();
        if (doc != null && version != null && version > 0 && !version.equals(doc.getEntityVersion())) {
            doc = null;
        }
        actionContext.setDoc(doc);
        actionContext.setResult("docEntity", doc);
    }
}
