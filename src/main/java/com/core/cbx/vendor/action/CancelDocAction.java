/*
 * When a vendor document is cancelled, postprocess first clears cached vendor data for its factory
 * and customer links, then runs the inherited postprocess, which a failed cleanup prevents.
 */
package com.core.cbx.vendor.action;

import com.core.cbx.action.actionContext.CancelDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

public class CancelDocAction extends com.core.cbx.action.CancelDocAction<CancelDoc> {

	@Override
	protected void postprocess(CancelDoc actionContext) throws ActionException {
		DynamicEntity datasource = actionContext.getDoc();
		VendorCleanCacheHelper.cleanRelatedFactCache(datasource);
		VendorCleanCacheHelper.cleanRelatedCustCache(datasource);
		super.postprocess(actionContext);
	}
}
