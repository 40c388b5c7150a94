package com.core.cbx.action.workerAction;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Collection;
import java.util.Map;

/**
 * Drops the cached full documents that the rows of a collection refer to, so their next load
 * shows this document's new data. Parameters: entityListStr, the collection; entityStr, the
 * reference field in its rows.
 */
public class VendorFactoryCustomerRemoveCacheWorkerAction {

    private final DynamicEntity entity;

    private final Map<String, String> parameters;

    public VendorFactoryCustomerRemoveCacheWorkerAction(DynamicEntity entity, Map<String, String> parameters) {
        this.entity = entity;
        this.parameters = parameters;
    }

    public void execute() {
        Collection<DynamicEntity> rows = entity.getEntityCollection(parameters.get("entityListStr"));
        if (rows == null) {
            return;
        }
        for (DynamicEntity row : rows) {
            DynamicEntity related = row.getEntity(parameters.get("entityStr"));
            if (related != null && related.getId() != null) {
                DynamicEntityModel.removeFullEntityFromCache(related.getEntityName(), related.getId());
            }
        }
    }
}
