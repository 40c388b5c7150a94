/*
 * Supplies fixed delivery handling parameters for VpoAck documents. They are built once in a
 * static initializer and returned unchanged by getDeliveryHandleParams. The map holds a $docHeader
 * entry with synchronizeMode 1 and, keyed by the id of the vpo field definition of VpoAck, an
 * entry with synchronizeMode 2 and isForReference false.
 */
package com.core.cbx.domain.delivery.impl;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.exception.DataException;

import java.util.HashMap;
import java.util.Map;

public class DeliveryHandlerImplVpoAck extends DeliveryHandlerImplCopy {

    private static final CNTLogger LOGGER = LogFactory.getLogger(DeliveryHandlerImplVpoAck.class);

    /**
     * Shared across every instance and call; getDeliveryHandleParams hands out this same map, not
     * a copy.
     */
    private static final Map<String, Object> DELIVERY_HANDLE_PARAMS = new HashMap<String, Object>();
    static {

        Map<String, Object> docHeaderParams = new HashMap<String, Object>();
        docHeaderParams.put("synchronizeMode", 1);
        DELIVERY_HANDLE_PARAMS.put("$docHeader", docHeaderParams);

        try {
            FieldDefinition vpoAckVpoFieldDef = EntityDefManager.getFieldDefinition("VpoAck",
                    "vpo");
            Map<String, Object> vpoParams = new HashMap<String, Object>();
            vpoParams.put("synchronizeMode", 2);
            vpoParams.put("isForReference", false);
            DELIVERY_HANDLE_PARAMS.put(vpoAckVpoFieldDef.getId(), vpoParams);
        } catch (DataException e) {
            // A failed field definition lookup is only logged, so class loading still succeeds and
            // the map keeps just the $docHeader entry.
            LOGGER.error("ERROR", "Cannot get Field Definition for: Entity<VpoAck>, Field<vpo>", e);
        }

    }

    @Override
    protected Map<String, Object> getDeliveryHandleParams() {
        return DELIVERY_HANDLE_PARAMS;
    }

}
