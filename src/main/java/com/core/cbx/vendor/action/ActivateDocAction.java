/*
 * On activation, postprocess clears the vendor cache for the document's linked factories and
 * customers before running the inherited postprocess; an ActionException from either cleanup skips
 * that step.
 */
package com.core.cbx.vendor.action;

import com.core.cbx.action.actionContext.ActivateDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

public class ActivateDocAction extends com.core.cbx.action.ActivateDocAction<ActivateDoc> {

	@Override
	protected void postprocess(ActivateDoc actionContext) throws ActionException {
		DynamicEntity datasource = actionContext.getDoc();
		VendorCleanCacheHelper.cleanRelatedFactCache(datasource);
		VendorCleanCacheHelper.cleanRelatedCustCache(datasource);
		super.postprocess(actionContext);
	}
}
