/*
 * Resolves the recipients of a VPO document, depending on whether the user's current domain is
 * external.
 */
package com.core.cbx.domain.delivery.impl;

import com.core.cbx.common.exception.SystemException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.domain.delivery.DocumentExtractor;
import com.core.cbx.domain.externalAccess.ExternalAccessModel;
import com.core.cbx.security.AuthenticationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentExtractorImplVpo implements DocumentExtractor {

    @Override
    public List<String> getRecipientList(DynamicEntity document) throws SystemException {

        List<String> recipientDomainIds = new ArrayList<String>();
        String currentDomainId = AuthenticationUtil.getUserCurrentDomainId();
        // An external user sends back to the working domain alone. Otherwise the document's single
        // vendor is mapped to its master external domain ids, and that list replaces the empty one
        // built above.
        if (ExternalAccessModel.isExternalDomain(currentDomainId)) {
            recipientDomainIds.add(AuthenticationUtil.getUserWorkingDomainId());
        } else {
            String vendorId = document.getEntity("vendorId").getId();
            List<String> vendorIds = Arrays.asList(vendorId);
            recipientDomainIds = ExternalAccessModel.getMasterExternalDomainId(vendorIds,
                    AuthenticationUtil.getUserWorkingDomainId());
        }
        return recipientDomainIds;
    }
}
