/*
 * Deactivating a vendor document runs the same cache cleanup for its factory and customer links in
 * postprocess, ahead of the inherited step; an ActionException from the cleanup stops that step.
 */
package com.core.cbx.vendor.action;

import com.core.cbx.action.actionContext.DeactivateDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

public class DeactivateDocAction extends com.core.cbx.action.DeactivateDocAction<DeactivateDoc> {

	@Override
	protected void postprocess(DeactivateDoc actionContext) throws ActionException {
		DynamicEntity datasource = actionContext.getDoc();
		VendorCleanCacheHelper.cleanRelatedFactCache(datasource);
		VendorCleanCacheHelper.cleanRelatedCustCache(datasource);
		super.postprocess(actionContext);
		
	}
}
