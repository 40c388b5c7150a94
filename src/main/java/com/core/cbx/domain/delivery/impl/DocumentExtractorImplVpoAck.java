/*
 * Returns a one-element list holding the current user's working domain id as the recipient of a
 * VpoAck document; the document's contents are not read.
 */
package com.core.cbx.domain.delivery.impl;

import com.core.cbx.common.exception.SystemException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.domain.delivery.DocumentExtractor;
import com.core.cbx.security.AuthenticationUtil;

import java.util.ArrayList;
import java.util.List;

public class DocumentExtractorImplVpoAck implements DocumentExtractor {

    public List<String> getRecipientList(DynamicEntity document) throws SystemException {
        List<String> recipientDomainIds = new ArrayList<String>();
        recipientDomainIds.add(AuthenticationUtil.getUserWorkingDomainId());
        return recipientDomainIds;
    }

}
