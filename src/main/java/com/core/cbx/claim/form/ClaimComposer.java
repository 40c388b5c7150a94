/*
 * Sets up the claim form so that its vendor-or-customer selection drives the claim's data. After
 * the form is composed, the selection field is reset from the claim entity, the selection and code
 * components are reloaded, and a change listener is attached. On change, the listener saves UI
 * values into the entity. It then either clears customer and vendor, or runs a data inheritance
 * action from the picked vendor or customer. In that second case it swaps the inherited result in
 * as the form's datasource and reloads every bound component.
 */
package com.core.cbx.claim.form;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DataInheritance;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.claim.action.ClaimUtils;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;

public class ClaimComposer extends BaseFormComposer {

    private static final long serialVersionUID = 1L;

    /**
     * Inheritance action ids are chosen by the selected entity's name: "Cust" uses this one and
     * "Vendor" uses the one below.
     */
    private static final String INHERITANCE_ACTION_ID_CLAIM_SELECT_CUST = "claimSelectCust";
    
    private static final String INHERITANCE_ACTION_ID_CLAIM_SELECT_VENDOR = "claimSelectVendor";
    
    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        
        // Runs before the two loads below so that the reset values are what those components show.
        ClaimUtils.resetVendorOrCustomerForSelectionField(datasource);
        
        binder.loadComponent(comp.getFellowIfAny("vendorOrCustomer"));
        binder.loadComponent(comp.getFellowIfAny("code"));
        
        addListenerForSelectionField(comp);
    }

    /**
     * Inherits customer or vendor data into the claim when the selection changes.
     */
    private void addListenerForSelectionField(Component comp) {
        Component custOrVendorBox = comp.getFellowIfAny("vendorOrCustomer");
        if(custOrVendorBox instanceof Selectionbox) {
            custOrVendorBox.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
                public void onEvent(Event event) throws Exception {
                    // Saves all bound values into the datasource first, so the inheritance runs on
                    // the user's current edits.
                    binder.saveAll();
                    DynamicEntity custOrVendorEntity = (DynamicEntity)event.getData();
                    DynamicEntity destEntity = datasource;
                    
                    // An emptied selection clears both links and reloads only the code component;
                    // no inheritance runs.
                    if(custOrVendorEntity == null) {
                        destEntity.put("customer", null);
                        destEntity.put("vendor", null);
                        binder.loadComponent(comp.getFellowIfAny("code"));
                        return ;
                    }
                    
                    String inheritanceId = null;
                    if(StringUtils.equals(custOrVendorEntity.getEntityName(), "Vendor")) {
                        inheritanceId = INHERITANCE_ACTION_ID_CLAIM_SELECT_VENDOR;
                    } else if(StringUtils.equals(custOrVendorEntity.getEntityName(), "Cust")) {
                        inheritanceId = INHERITANCE_ACTION_ID_CLAIM_SELECT_CUST;
                    }
                    
                    // A selected entity of any other name leaves the claim unchanged.
                    if(null != inheritanceId) {
                        DataInheritance inheritanceCtx = new DataInheritance();
                        InheritanceTask task = new InheritanceTask(inheritanceId, null, destEntity, true);
                        task.setSrcEntityName(custOrVendorEntity.getEntityName());
                        task.setSrcEntityVersion(custOrVendorEntity.getEntityVersion());
                        task.addSrcEntityId(custOrVendorEntity.getId());
                        inheritanceCtx.addInheritanceTask(task);
                        try {
                            ActionDispatcher.execute(inheritanceCtx);
                        } catch (ActionException e) {
                            throw UIExceptionHandler.getInstance().handle(e);
                        }
                        // The inherited entity replaces the datasource, and loadAll then refreshes
                        // every bound component from it.
                        datasource = task.getResultEntity();
                        binder.loadAll();
                    }
                }
            });
        }
    }
}
