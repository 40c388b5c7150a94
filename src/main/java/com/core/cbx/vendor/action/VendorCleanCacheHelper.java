package com.core.cbx.vendor.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.VendorFactoryCustomerRemoveCacheWorkerAction;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Clean fact & customer vendor info cache helper class
 */
public final class VendorCleanCacheHelper {
	

	/**
	 * Only static methods; no instances.
	 */
	private VendorCleanCacheHelper() {
	}
	
	/**
	 * clean related facts in fact in vendor info cache
	 * @param entity vendor whose facts' vendor info is cleaned
	 * @throws ActionException 
	 */
	public static void cleanRelatedFactCache(DynamicEntity entity) throws ActionException {
		// The key names are fixed for the shared worker. Only their values differ between the fact
		// and customer cleanups.
		Map<String, String> parameters = new HashMap<>();
		parameters.put("entityListStr", "facts");
		parameters.put("entityStr", "factId");
		VendorFactoryCustomerRemoveCacheWorkerAction vendorFactoryRemoveCache = new VendorFactoryCustomerRemoveCacheWorkerAction(entity, parameters);
		// Runs at once. Any ActionException propagates to the calling action.
		vendorFactoryRemoveCache.execute();
	}
	
	/**
	 * clean related customer in vendor info cache
	 * @param entity vendor whose customers' vendor info is cleaned
	 * @throws ActionException 
	 */
	public static void cleanRelatedCustCache(DynamicEntity entity) throws ActionException {
		// Same worker as for facts, given "custs" and "custId" instead.
		Map<String, String> parameters = new HashMap<>();
		parameters.put("entityListStr", "custs");
		parameters.put("entityStr", "custId");
		VendorFactoryCustomerRemoveCacheWorkerAction vendorCustomerRemoveCache = new VendorFactoryCustomerRemoveCacheWorkerAction(entity, parameters);
		vendorCustomerRemoveCache.execute();
	}
	
}
