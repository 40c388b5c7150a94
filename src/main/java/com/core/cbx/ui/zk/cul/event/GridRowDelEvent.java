package com.core.cbx.ui.zk.cul.event;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import org.zkoss.zk.ui.event.Event;

/**
 * onBeforeDelRow / onAfterDelRow of a BaseGrid; the data is the row.
 */
public class GridRowDelEvent extends Event {

    private static final long serialVersionUID = 1L;

    public GridRowDelEvent(String name, BaseGrid grid, DynamicEntity row) {
        super(name, grid, row);
    }

    public BaseGrid getGrid() {
        return (BaseGrid) getTarget();
    }
}
