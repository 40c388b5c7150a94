package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.event.GridRowDelEvent;

import java.util.ArrayList;
import java.util.Collection;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Foot;
import org.zkoss.zul.Footer;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Rows;

/**
 * The rows of a document collection (its rowData, bound to the field of the grid's id), one
 * cell per BaseColumn. A row is added at the foot and deleted by its last cell: the row is flagged
 * deleted and removed between the onBeforeDelRow and onAfterDelRow events. A model given to the
 * grid is drawn the same way.
 */
public class BaseGrid extends Grid implements IdSpace {

    private static final long serialVersionUID = 1L;

    private String entityName;

    private boolean readonly;

    private Collection<DynamicEntity> rowData = new ArrayList<DynamicEntity>();

    private final Rows rows = new Rows();

    private final Foot foot = new Foot();

    public BaseGrid() {
        appendChild(rows);
        Button add = new Button("+");
        add.addEventListener(Events.ON_CLICK, event -> addRow());
        Footer footer = new Footer();
        footer.appendChild(add);
        foot.appendChild(footer);
        appendChild(foot);
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
        foot.setVisible(!readonly);
    }

    public Collection<DynamicEntity> getRowData() {
        return rowData;
    }

    /**
     * Shows the live rows of the collection; a null collection becomes a new empty one.
     */
    public void setRowData(Collection<DynamicEntity> rowData) {
        this.rowData = rowData == null ? new ArrayList<DynamicEntity>() : rowData;
        refresh();
    }

    public void refresh() {
        ListModelList<DynamicEntity> live = new ListModelList<DynamicEntity>();
        for (DynamicEntity row : rowData) {
            if (!row.isDeletedEntity()) {
                live.add(row);
            }
        }
        setModel(live);
    }

    @Override
    public void setModel(ListModel<?> model) {
        rows.getChildren().clear();
        for (int i = 0; i < model.getSize(); i++) {
            rows.appendChild(renderRow((DynamicEntity) model.getElementAt(i)));
        }
    }

    public DynamicEntity addRow() {
        try {
            DynamicEntity row = DynamicEntityModel.createDynamicEntity(entityName);
            rowData.add(row);
            rows.appendChild(renderRow(row));
            return row;
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    public void deleteRow(DynamicEntity row) throws Exception {
        fire(new GridRowDelEvent("onBeforeDelRow", this, row));
        row.setDeletedEntity();
        for (Component shown : rows.getChildren()) {
            if (((Row) shown).getValue() == row) {
                shown.detach();
                break;
            }
        }
        fire(new GridRowDelEvent("onAfterDelRow", this, row));
    }

    @SuppressWarnings("unchecked")
    private void fire(GridRowDelEvent event) throws Exception {
        for (EventListener<?> listener : getEventListeners(event.getName())) {
            ((EventListener<GridRowDelEvent>) listener).onEvent(event);
        }
    }

    private Row renderRow(DynamicEntity data) {
        Row row = new Row();
        row.setValue(data);
        for (Component column : getColumns().getChildren()) {
            row.appendChild(((BaseColumn) column).createCell(data, readonly));
        }
        if (!readonly) {
            Button delete = new Button("x");
            delete.addEventListener(Events.ON_CLICK, event -> deleteRow(data));
            row.appendChild(delete);
        }
        return row;
    }
}
