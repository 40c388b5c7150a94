package com.core.cbx.shipmentadvice.form;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.event.GridRowDelEvent;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.EventListener;

/**
 * Before a container row is deleted, the shipment items assigned to it (same containerNo) lose
 * their container, and the items grid is drawn again.
 */
public class ShipmentAdviceDelContainerListener implements EventListener<GridRowDelEvent> {

    @Override
    public void onEvent(GridRowDelEvent event) {
        DynamicEntity container = (DynamicEntity) event.getData();
        Component form = (Component) event.getGrid().getAttribute("shipmentAdvice");
        BaseGrid items = (BaseGrid) form.getFellow("shipmentAdviceShipmentItems");
        for (DynamicEntity item : items.getRowData()) {
            if (container.get("containerNo") != null
                    && ObjectUtils.equals(container.get("containerNo"), item.get("containerNo"))) {
                item.putValue("containerNo", null);
            }
        }
        items.refresh();
    }
}
