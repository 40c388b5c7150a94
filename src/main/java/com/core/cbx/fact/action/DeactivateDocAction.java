/*
 * Deactivates a fact document and clears the vendor caches tied to it through
 * FactCleanCacheHelper; the parent postprocess runs only after the clearing succeeds.
 */
package com.core.cbx.fact.action;

import com.core.cbx.action.actionContext.DeactivateDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

public class DeactivateDocAction extends com.core.cbx.action.DeactivateDocAction<DeactivateDoc> {

    @Override
    protected void postprocess(DeactivateDoc actionContext) throws ActionException {

        DynamicEntity datasource = actionContext.getDoc();
        FactCleanCacheHelper.cleanRelatedVendorCache(datasource);

        super.postprocess(actionContext);
    }
}
