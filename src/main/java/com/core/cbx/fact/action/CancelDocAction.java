/*
 * Cancels a fact document and clears the vendor caches tied to it through FactCleanCacheHelper;
 * the parent postprocess runs only after the clearing succeeds.
 */
package com.core.cbx.fact.action;

import com.core.cbx.action.actionContext.CancelDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

public class CancelDocAction extends com.core.cbx.action.CancelDocAction<CancelDoc> {

    @Override
    protected void postprocess(CancelDoc actionContext) throws ActionException {

        DynamicEntity datasource = actionContext.getDoc();
        FactCleanCacheHelper.cleanRelatedVendorCache(datasource);

        super.postprocess(actionContext);
    }
}
