/*
 * Delivers one document to each recipient domain. It copies the document, takes the recipient's
 * existing document of the same number (if any) for id, version and revision, and stamps the
 * domain id. It then re-points the configured reference fields to that domain's documents and
 * saves. getDeliveryHandleParams supplies the per-field settings, and it is empty unless a
 * subclass overrides it.
 */
package com.core.cbx.domain.delivery.impl;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Delivers a document by saving a copy into each recipient domain, updating that domain's copy
 * of the same document number. getDeliveryHandleParams, keyed by field definition id: a reference
 * field with isForReference false is re-pointed to the recipient domain's own document of that
 * number.
 */
public class DeliveryHandlerImplCopy {

    public void deliver(DynamicEntity document, List<String> recipientDomainIds) throws DataException {
        String entityName = document.getEntityName();
        // The document number is read from the field that the entity definition names. The same
        // number is then looked up in each recipient domain.
        String docNo = document.getString(EntityDefManager.getLatestEntityDefinition(entityName).getDocNoField());
        for (String domainId : recipientDomainIds) {
            // copy gives an independent copy, so changes for one domain do not leak into the
            // source or into the next domain.
            DynamicEntity copy = document.copy();
            DynamicEntity existing = DynamicEntityModel.getLatestEntityByRefNo(entityName, docNo, false, domainId);
            // Replaces the copy's fresh random id: with a match in the domain the saved copy
            // carries that document's id, version and revision, and without one all three are
            // null.
            copy.setId(existing == null ? null : existing.getId());
            copy.putValue(EntityConstants.VERSION, existing == null ? null : existing.getVersion());
            copy.putValue(EntityConstants.REVISION, existing == null ? null : existing.getRevision());
            copy.putValue(EntityConstants.DOMAIN_ID, domainId);
            for (Map.Entry<String, Object> param : getDeliveryHandleParams().entrySet()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> settings = (Map<String, Object>) param.getValue();
                // A key "Vpo.vendor" on entity Vpo gives "vendor". A key for another entity gives
                // "", and that field is never a reference, so the key is skipped.
                String fieldId = StringUtils.substringAfter(param.getKey(), entityName + ".");
                DynamicEntity ref = copy.getEntity(fieldId);
                // BooleanUtils.isFalse is false for null, so only an explicit isForReference false
                // re-points the field; a missing setting keeps the original reference.
                if (ref != null && BooleanUtils.isFalse((Boolean) settings.get("isForReference"))) {
                    // If the recipient domain has no document with that number, the field becomes
                    // null.
                    copy.putValue(fieldId, DynamicEntityModel
                            .getLatestEntityByRefNo(ref.getEntityName(), ref.getString(EntityDefManager
                                    .getLatestEntityDefinition(ref.getEntityName()).getDocNoField()), false, domainId));
                }
            }
            DynamicEntityModel.saveEntity(copy);
        }
    }

    /**
     * Empty by default, so the base class re-points no references; subclasses supply settings maps
     * keyed by field definition id.
     */
    protected Map<String, Object> getDeliveryHandleParams() {
        return Collections.emptyMap();
    }
}
