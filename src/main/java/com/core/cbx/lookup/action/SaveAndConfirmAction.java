/*
 * Adds lookup-specific validation and cache handling to the generic save-and-confirm action.
 * validate loads the document's data list type once per action instance and keeps it in a field.
 * When that type defines items and the document has lookup rows, each row is checked against the
 * type before the inherited validation runs. After the inherited postprocess, the lookup book
 * keyed by domain and name is removed from the LookupManager cache.
 */
package com.core.cbx.lookup.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.data.LookupManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;

/**
 * <br>
 * Description: SaveAndConfirm Action For Lookup Object<br>
 * 
 */
public class SaveAndConfirmAction extends com.core.cbx.action.SaveAndConfirmAction {
    /**
     * Loaded on the first validate call and reused afterwards; it is never cleared, so a later
     * call on the same instance keeps using the first document's type even if dataListTypeId
     * differs.
     */
    private DynamicEntity dataListTypeEntity;

    /**
     * 
     * @param actionContext
     *            :SaveAndConfirm
     * @throws ActionException
     */
    @Override
    protected void validate(SaveAndConfirm actionContext) throws ActionException {

        DynamicEntity doc = actionContext.getDoc();

        // load datatype obj
        if (dataListTypeEntity == null) {
            String dataListTypeId = doc.getString("dataListTypeId");
            // Requests the dataListType document whose id is stored on the lookup being saved.
            LoadDoc loadDoc = new LoadDoc(dataListTypeId, -1, "dataListType");

            try {
                ActionDispatcher.execute(loadDoc);
            } catch (ActionException e) {
                // A failed load stops validation with UIException code 000004, wrapping the
                // original ActionException.
                throw new UIException("000004", e);
            }
            dataListTypeEntity = (DynamicEntity) loadDoc.getResultValue("docEntity");
        }

        // datatype validate
        if (CollectionUtils.isNotEmpty(dataListTypeEntity.getEntityCollection("dataListTypeItems"))
                && CollectionUtils.isNotEmpty(doc.getEntityCollection("lookups"))) {
            // Each lookup row is validated on its own under the "lookups" grid name, with results
            // going through the same action context.
            for (DynamicEntity codelist : doc.getEntityCollection("lookups")) {
                BusinessUtil.validateByDataType(actionContext, codelist, "lookups", dataListTypeEntity);
            }
        }

        // The inherited validation runs only after the data type checks.
        super.validate(actionContext);
    }

    /**
     * 
     * @param actionContext
     *            :SaveAndConfirm
     * @throws ActionException
     */
    @Override
    protected void postprocess(SaveAndConfirm actionContext) throws ActionException {
        // The inherited postprocess completes before the cache entry is removed.
        super.postprocess(actionContext);
        DynamicEntity currLookup = actionContext.getDoc();

        try {
            // ObjectUtils.toString turns a null name or domain into an empty string, so the cache
            // removal gets an empty key instead of failing on null.
            String bookName = ObjectUtils.toString(currLookup.get("name"));
            String domainId = ObjectUtils.toString(currLookup.get("domainId"));
            // remove cached lookup object
            LookupManager.removeLookupBookFromCache(domainId, bookName);
        } catch (DataException e) {
            throw new ActionException("110052", e);
        }
    }
}
