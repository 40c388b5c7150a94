/*
 * Extends the generic save-and-confirm action for data list type documents: after saving, it
 * evicts the cached custom field definitions and the cached data list type, both keyed by the
 * document's domainId and name, then runs the parent postprocess.
 */
package com.core.cbx.datalisttype.action;

import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.def.DataListTypeManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

public class SaveAndConfirmAction extends
        com.core.cbx.action.SaveAndConfirmAction {

    @Override
    protected void postprocess(SaveAndConfirm actionContext) throws ActionException {
        DynamicEntity dataListType = actionContext.getDoc();
        String domainId = dataListType.getString("domainId");
        try {
            String type = dataListType.getString("name");
            // Eviction runs before super.postprocess; if either removal throws DataException, it
            // is wrapped in an ActionException with code 010024 and the parent postprocess does
            // not run.
            CustomFieldDefManager.removeCustomFieldDefFromCache(domainId, type);
            DataListTypeManager.removeDataListTypeFromCache(domainId, type);
        } catch (DataException e) {
            throw new ActionException("010024", "Can not found record: custom field entitiy name", e);
        }
        super.postprocess(actionContext);
    }

}
