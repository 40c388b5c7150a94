/*
 * Resolves the recipients of an RFQ document. It collects the vendor id of each rfqVendor row and
 * maps those vendors to their master external domain ids within the user's working domain.
 */
package com.core.cbx.domain.delivery.impl;

import com.core.cbx.common.exception.SystemException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.domain.delivery.DocumentExtractor;
import com.core.cbx.domain.externalAccess.ExternalAccessModel;
import com.core.cbx.security.AuthenticationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DocumentExtractorImplRfq implements DocumentExtractor {

    public List<String> getRecipientList(DynamicEntity document) throws SystemException {
        Collection<DynamicEntity> rfqVendors = document.getEntityCollection("rfqVendor");
        // A missing or empty rfqVendor collection gives an empty list without calling
        // ExternalAccessModel.
        if (CollectionUtils.isEmpty(rfqVendors)) {
            return new ArrayList<String>();
        }
        List<String> vendorIds = new ArrayList<String>();
        for (DynamicEntity rfqVendor : rfqVendors) {
            // Ids are gathered in row order, and duplicates are kept.
            vendorIds.add(rfqVendor.getEntity("vendorId").getId());
        }
        return ExternalAccessModel.getMasterExternalDomainId(
                vendorIds, AuthenticationUtil.getUserWorkingDomainId());
    }
}
