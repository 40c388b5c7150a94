/*
 * Clears vendor-related caches for a fact document by building and executing a
 * VendorFactoryCustomerRemoveCacheWorkerAction on it. The fact activate, cancel, deactivate, save
 * and save-and-confirm actions all call it.
 */
package com.core.cbx.fact.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.VendorFactoryCustomerRemoveCacheWorkerAction;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.HashMap;
import java.util.Map;

public final class FactCleanCacheHelper {

    private FactCleanCacheHelper() {

    }

    public static void cleanRelatedVendorCache(DynamicEntity datasource) throws ActionException {
        Map<String, String> parameters = new HashMap<String, String>();
        // The worker action receives the collection name vendorFact and the field name vendorId as
        // its parameters; any ActionException it throws reaches the caller.
        parameters.put("entityListStr", "vendorFact");
        parameters.put("entityStr", "vendorId");
        VendorFactoryCustomerRemoveCacheWorkerAction vendorFactoryRemoveCache =
                new VendorFactoryCustomerRemoveCacheWorkerAction(datasource, parameters);
        vendorFactoryRemoveCache.execute();
    }
}
