/*
 * Copies a customer's types onto a customer invoice when the invoice is updated. The processor
 * reloads the full customer record from the invoice's custId reference, and if the customer has
 * any types it puts copies of them and the customer's type display value onto the invoice. The
 * rule-content, user and transform hooks do nothing, and the transform returns null.
 */
package com.core.cbx.inheritance.customizedprocessor;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.inheritance.transform.AbstractDMRProcessor;
import com.core.cbx.security.user.CntUser;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public class CustInvSelectCustomerPostProcessor extends AbstractDMRProcessor {

    @Override
    public void setRuleContent(Object ruleContent) {
        // do nothing
    }

    @Override
    public void setUser(CntUser user) {
        // do nothing
    }

    @Override
    public DynamicEntity processTransform(DynamicEntity source, DynamicEntity destination) throws Exception {
        // Returns no destination entity, so this processor adds nothing on the transform path.
        return null;
    }

    @Override
    public void processUpdate(DynamicEntity custInvEntity) throws Exception {
        setCustTypeToCustInv(custInvEntity);
    }

    /**
     * Leaves the invoice unchanged when it is null, has no custId, or the reloaded customer has no
     * types.
     */
    private void setCustTypeToCustInv(DynamicEntity custInvEntity) throws Exception {
        if (null == custInvEntity) {
            return;
        }
        DynamicEntity customer = custInvEntity.getEntity("custId");
        if (null != customer) {
            // The reference is replaced with the entity returned by getFullEntity for type "Cust"
            // and the same id. The types are then read from that reloaded entity.
            customer = DynamicEntityModel.getFullEntity("Cust", customer.getId());
            Collection<DynamicEntity> customerTypes = customer.getEntityCollection("custTypeId");
            if (CollectionUtils.isNotEmpty(customerTypes)) {
                custInvEntity.putValue("customerType", copyCustomerTypes(customerTypes));
                custInvEntity.putValue("customerTypeValue", customer.getString("custTypeIdValue"));
            }
        }
    }

    /**
     * Builds a new list holding copy() of each type. A null or empty input gives an empty list.
     */
    private Collection<DynamicEntity> copyCustomerTypes(Collection<DynamicEntity> customerTypes) throws ActionException {
        Collection<DynamicEntity> newSelections = new ArrayList<>();
        if (CollectionUtils.isEmpty(customerTypes)) {
            return newSelections;
        }
        for (DynamicEntity selection : customerTypes) {
            newSelections.add(selection.copy());
        }
        return newSelections;
    }

}
