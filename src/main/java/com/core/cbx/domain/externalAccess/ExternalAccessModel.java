/*
 * Answers questions about ExternalAccess records, which link external domains to vendors, with an
 * isMaster flag. Both methods search ExternalAccess in one domain through
 * DynamicEntityModel.findEntities. Vendor and master filtering happen in memory after that search,
 * and the domain check relies on the search restriction.
 */
package com.core.cbx.domain.externalAccess;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;

/**
 * The ExternalAccess records of a hub: which external domain works for which vendor, and whether
 * it is the vendor's master domain.
 */
public final class ExternalAccessModel {

    private ExternalAccessModel() {
    }

    public static List<String> getMasterExternalDomainId(List<String> vendorIds, String hubDomainId)
            throws DataException {
        List<String> domainIds = new ArrayList<String>();
        // Loads every ExternalAccess record of the hub domain with no restriction, then filters in
        // memory.
        for (DynamicEntity access : DynamicEntityModel.findEntities(new Criterion("ExternalAccess"), false,
                hubDomainId)) {
            DynamicEntity vendor = access.getEntity("vendorId");
            String domainId = access.getString("externalDomainId");
            // The vendor reference must be set, its id must be in vendorIds, and isMaster must be
            // true; getBoolean yields false for an unset flag.
            if (vendor != null && vendorIds.contains(vendor.getId()) && BooleanUtils.isTrue(access.getBoolean("isMaster"))
                    && !domainIds.contains(domainId)) {
                domainIds.add(domainId);
            }
        }
        return domainIds;
    }

    /**
     * Whether the domain is an external domain of the current user's hub.
     */
    public static boolean isExternalDomain(String domainId) throws DataException {
        // Searches the current user's working domain, not the domain being tested, for a record
        // whose externalDomainId equals it.
        Criterion criterion = new Criterion("ExternalAccess");
        criterion.addRestriction(Restriction.eq("externalDomainId", domainId));
        return !DynamicEntityModel.findEntities(criterion, false, AuthenticationUtil.getUserWorkingDomainId()).isEmpty();
    }
}
