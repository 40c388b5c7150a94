/*
 * Fills a letter of credit's beneficiary from the vendor of its first linked VPO. During update it
 * walks the letter's orders, skips any marked deleted, and stops at the first order that has a
 * VPO. The beneficiary id and name are taken from that VPO's vendor code and business name, each
 * only if it is still empty. The data-mapping container is stored and can be read back, but the
 * update does not use it.
 */
package com.core.cbx.inheritance.customizedprocessor;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.inheritance.entity.DataMappingContainer;
import com.core.cbx.inheritance.transform.AbstractDMRProcessor;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class LetterOfCreditSelectVpoPostProcessor extends AbstractDMRProcessor {

    private DataMappingContainer dmContainer;

    @Override
    public void processUpdate(DynamicEntity letterOfCredit) {
        Collection<DynamicEntity> letterOfCreditOrders = letterOfCredit.getEntityCollection("letterOfCreditOrders");
        if (CollectionUtils.isNotEmpty(letterOfCreditOrders)) {
            for (DynamicEntity letterOfCreditOrder : letterOfCreditOrders) {
                // Deleted order rows are ignored, so a removed VPO cannot set the beneficiary.
                if (letterOfCreditOrder.isDeletedEntity()) {
                    continue;
                }
                DynamicEntity vpo = letterOfCreditOrder.getEntity("vpo");
                if (vpo != null) {
                    // synchronize lOC -> beneficiary(vendor (VPO))
                    DynamicEntity firstVendor = vpo.getEntity("vendorId");
                    // Existing values are never overwritten. Each field is filled only when it is
                    // empty and the vendor is present.
                    if (StringUtils.isEmpty(letterOfCredit.getString("beneficiaryId")) && firstVendor != null) {
                        letterOfCredit.putValue("beneficiaryId", firstVendor.getString("vendorCode"));
                    }
                    if (StringUtils.isEmpty(letterOfCredit.getString("beneficiaryName")) && firstVendor != null) {
                        letterOfCredit.putValue("beneficiaryName", firstVendor.getString("businessName"));
                    }
                    // Processing ends at the first non-deleted order with a VPO, even if that VPO
                    // has no vendor. Later orders are never consulted.
                    return;
                }
            }
        }
    }

    @Override
    public void setContainer(DataMappingContainer dmContainer) {
        this.dmContainer = dmContainer;
    }

    public DataMappingContainer getContainer() {
        return dmContainer;
    }

}
