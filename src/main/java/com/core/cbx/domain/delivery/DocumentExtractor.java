package com.core.cbx.domain.delivery;

import com.core.cbx.common.exception.SystemException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * Gives the domains a document is delivered to.
 */
public interface DocumentExtractor {

    List<String> getRecipientList(DynamicEntity document) throws SystemException;
}
