/*
 * Prepares a master PO generated from projects. It assigns lot numbers to the PO items, then fills
 * the PO header's customer and customer contact from each source project's default customer. The
 * source projects come from the data-mapping container, so setContainer must be called before
 * processUpdate. When several source projects each have a default customer, the last one processed
 * sets the final header values.
 */
package com.core.cbx.inheritance.customizedprocessor;

import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.inheritance.entity.DataMappingContainer;
import com.core.cbx.inheritance.transform.AbstractDMRProcessor;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.springframework.util.CollectionUtils;

public class ProjectGenMpoSetupFieldValueProcessor extends AbstractDMRProcessor {

    public static final String SYSTEM = "system";

    private DataMappingContainer dmContainer;

    @Override
    public void processUpdate(DynamicEntity mpoEntity) throws Exception {
        Collection<DynamicEntity> mpoItems = mpoEntity.getEntityCollection("mpoItems");

        // Delegates lot numbering to BusinessUtil, using the "item" and "lotNo" fields of the PO
        // item entities. This step runs before the header update.
        BusinessUtil.setLotNo(mpoItems, "item", "lotNo");

        updateHeaderFieldFromDefaultCustomerOfProject(mpoEntity);
    }

    private void updateHeaderFieldFromDefaultCustomerOfProject(DynamicEntity mpoEntity) {
        List<DynamicEntity> projects = dmContainer.getSourceEntityList();
        // Returns without touching the header when the container has no source projects.
        if (CollectionUtils.isEmpty(projects)){
            return;
        }

        for (DynamicEntity project : projects) {
            Collection<DynamicEntity> projectCustomers = project.getEntityCollection("projectCustomers");

            // the default customer with the lowest internal sequence number wins
            DynamicEntity firstDefaultCustomer = null;
            // Among customers flagged isDefault, the one with the smallest internalSeqNo is kept.
            // The strict less-than means a tie keeps the one found first. For example, defaults
            // with sequence numbers 3, 1 and 1 select the first customer numbered 1.
            Long minInternalSeqNo = Long.MAX_VALUE;
            for (DynamicEntity projectCustomer : projectCustomers) {
                if (BooleanUtils.isTrue(projectCustomer.getBoolean("isDefault"))){

                    Long internalSeqNo = projectCustomer.getLong("internalSeqNo");
                    if (internalSeqNo < minInternalSeqNo) {
                        minInternalSeqNo = internalSeqNo;
                        firstDefaultCustomer = projectCustomer;
                    }
                }
            }

            // Projects without any default customer leave the header as it is, so an earlier
            // project's values survive.
            if (firstDefaultCustomer !=null) {

                DynamicEntity customer = firstDefaultCustomer.getEntity("customer");
                mpoEntity.putValue("customer", customer);
                // The contact stored on the PO is the customer's contactName as a plain string,
                // not a reference.
                mpoEntity.putValue("custContact", customer.getString("contactName"));

            }

        }
    }

    @Override
    public void setContainer(DataMappingContainer dmContainer) {
        this.dmContainer = dmContainer;
    }

}
