package com.core.cbx.claim.action;

import com.core.cbx.data.entity.DynamicEntity;

/**
 * Claim rules shared by the claim's form.
 */
public final class ClaimUtils {

    private ClaimUtils() {
    }

    /**
     * Puts the claim's vendor, else its customer, into the vendorOrCustomer selection field.
     */
    public static void resetVendorOrCustomerForSelectionField(DynamicEntity claim) {
        DynamicEntity vendor = claim.getEntity("vendor");
        claim.putValue("vendorOrCustomer", vendor != null ? vendor : claim.getEntity("customer"));
    }
}
