/*
 * Sets up the shipment advice form once ZK has composed it. It declares one selection-field
 * inheritance entry for the vendor field and stores the form root on two grids. It also hooks the
 * container grid's row deletion, and makes three party selection boxes push their bound values to
 * the model and then refresh the matching code field.
 */
package com.core.cbx.shipmentadvice.form;

import com.core.cbx.base.form.OrderFormComposer;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

public class ShipmentAdviceComposer extends OrderFormComposer {

    /**
     * Builds a new single-element list on each call, pairing the "shipmentAdviceSelectVendor"
     * inheritance id with the "vendor" field.
     */
    @Override
    public List<SelectionFieldInheritanceInfo> getSelectionFieldInheritanceInfos() {
        List<SelectionFieldInheritanceInfo> infos = new ArrayList<>();
        SelectionFieldInheritanceInfo vendorSelectionBox =
                new SelectionFieldInheritanceInfo("shipmentAdviceSelectVendor",
                        "vendor");
        infos.add(vendorSelectionBox);
        return infos;
    }

    @Override
    public void doAfterCompose(final Component component) throws Exception {
        super.doAfterCompose(component);
        // Both grids are looked up among the root's fellows by id and are used without a null
        // check, so the page must define both ids.
        final BaseGrid shipmentAdviceContainersGrid =
                (BaseGrid) component.getFellowIfAny("shipmentAdviceContainers");
        // Each grid gets the form root under the "shipmentAdvice" attribute, so grid-side code can
        // reach the enclosing form.
        shipmentAdviceContainersGrid.setAttribute("shipmentAdvice", component);
        final BaseGrid shipmentAdviceShipItemsGrid =
                (BaseGrid) component.getFellowIfAny("shipmentAdviceShipmentItems");
        shipmentAdviceShipItemsGrid.setAttribute("shipmentAdvice", component);

        shipmentAdviceContainersGrid.addEventListener("onBeforeDelRow",
                new ShipmentAdviceDelContainerListener());
        Component customerBox = component.getFellowIfAny("customer");
        // The instanceof test also fails for null, so a page without this field, or one rendering
        // it as another component type, simply gets no listener.
        if (customerBox instanceof Selectionbox) {
            customerBox.addEventListener("onChange", new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    // saveAll writes every bound UI value into the model first, so loadComponent
                    // then redraws customerCode from the updated model; with the calls reversed,
                    // the code field would show the old value.
                    binder.saveAll();
                    binder.loadComponent(component.getFellowIfAny("customerCode"));
                }
            });
        }
        // Same save-then-reload pattern as the customer box, refreshing forwarderCode.
        Component forwarderBox = component.getFellowIfAny("forwarder");
        if (forwarderBox instanceof Selectionbox) {
            forwarderBox.addEventListener("onChange", new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    binder.saveAll();
                    binder.loadComponent(component.getFellowIfAny("forwarderCode"));
                }
            });
        }
        // Same pattern again, refreshing destinationForwarderCode.
        Component destinationForwarderBox = component.getFellowIfAny("destinationForwarder");
        if (destinationForwarderBox instanceof Selectionbox) {
            destinationForwarderBox.addEventListener("onChange", new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    binder.saveAll();
                    binder.loadComponent(component.getFellowIfAny("destinationForwarderCode"));
                }
            });
        }
    }
}
