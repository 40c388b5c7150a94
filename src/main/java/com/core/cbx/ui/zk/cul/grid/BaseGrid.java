/*
 * Renders a grid of document rows held in a shared collection. setRowData and refresh drop rows
 * flagged deleted and pass the rest to setModel, which clears the shown rows and calls renderRow
 * for each one. renderRow builds one cell per BaseColumn through createCell, adds a delete button
 * unless read-only, and builds a nested BaseGrid for each collection field of the row entity.
 * addRow and deleteRow change the backing collection and the shown rows together. The entity name
 * and the columns must therefore be set before any rows are drawn.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.event.GridRowDelEvent;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ZulUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Caption;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Foot;
import org.zkoss.zul.Footer;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Rows;
import org.zkoss.zul.Vlayout;

/**
 * The rows of a document collection (its rowData, bound to the field of the grid's id), one
 * cell per BaseColumn. A row is added at the foot and deleted by its last cell, under a column of
 * its own: the row is flagged deleted and removed between the onBeforeDelRow and onAfterDelRow
 * events. A row's own collections are grids of the same kind in a line under it. A model given
 * to the grid is drawn the same way.
 */
public class BaseGrid extends Grid implements IdSpace {

    private static final long serialVersionUID = 1L;

    /**
     * Entity of every row: addRow creates rows of it and renderRow reads its field definitions to
     * find nested collections, so it must be set before rows are drawn.
     */
    private String entityName;

    /**
     * When true, rows get no delete column or button, the add footer is hidden and nested grids
     * inherit the flag; rows already shown are not redrawn.
     */
    private boolean readonly;

    /**
     * Deleted rows stay in this collection with a deleted flag rather than being removed, and
     * addRow appends new rows to it.
     */
    private Collection<DynamicEntity> rowData = new ArrayList<DynamicEntity>();

    /**
     * Each document row may be followed by a second Row holding its nested grids; both carry the
     * same entity as their value.
     */
    private final Rows rows = new Rows();

    private final Foot foot = new Foot();

    /**
     * One header instance shared by all renders; renderRow appends it to the columns for each
     * editable row.
     */
    private final Column deleteColumn = new Column();

    public BaseGrid() {
        // The rows come first, then the foot with the add button, whose click calls addRow to
        // append a new row and draw it at once.
        appendChild(rows);
        Button add = new Button("+");
        add.addEventListener(Events.ON_CLICK, event -> addRow());
        Footer footer = new Footer();
        footer.appendChild(add);
        foot.appendChild(footer);
        appendChild(foot);
        deleteColumn.setWidth("50px");
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
        // Only the add footer reacts at once; delete buttons depend on the flag at render time, so
        // set this before the row data.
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
        // Redraws immediately, so the columns and entityName should already be in place.
        refresh();
    }

    public void refresh() {
        // With rows [a, b(deleted), c] the grid shows a and c, while rowData still holds all
        // three.
        ListModelList<DynamicEntity> live = new ListModelList<DynamicEntity>();
        for (DynamicEntity row : rowData) {
            if (!row.isDeletedEntity()) {
                live.add(row);
            }
        }
        // setModel is overridden below, so this call draws the rows directly instead of handing
        // the model to the base Grid.
        setModel(live);
    }

    @Override
    public void setModel(ListModel<?> model) {
        // Every shown row is dropped, nested-grid lines included, and rows are rebuilt by hand
        // from the model's elements, each cast to DynamicEntity; the base Grid never receives the
        // model.
        rows.getChildren().clear();
        for (int i = 0; i < model.getSize(); i++) {
            renderRow((DynamicEntity) model.getElementAt(i));
        }
    }

    public DynamicEntity addRow() {
        try {
            // The new entity goes into rowData as well as the view, so the bound collection gains
            // it; a creation failure is rethrown through the UI exception handler.
            DynamicEntity row = DynamicEntityModel.createDynamicEntity(entityName);
            rowData.add(row);
            renderRow(row);
            return row;
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    public void deleteRow(DynamicEntity row) throws Exception {
        // onBeforeDelRow listeners run before any change; if one throws, deletion stops and the
        // row stays unflagged and shown.
        fire(new GridRowDelEvent("onBeforeDelRow", this, row));
        // The row is flagged rather than removed from rowData, so a later refresh hides it.
        row.setDeletedEntity();
        // Iterates over a copy because detach changes the children list; matching by identity
        // removes both the main row and its nested-grid line, which share the value.
        for (Component shown : new ArrayList<Component>(rows.getChildren())) {
            if (((Row) shown).getValue() == row) {
                shown.detach();
            }
        }
        fire(new GridRowDelEvent("onAfterDelRow", this, row));
    }

    @SuppressWarnings("unchecked")
    private void fire(GridRowDelEvent event) throws Exception {
        // Calls this component's own listeners for the name synchronously instead of posting, so
        // they finish before deleteRow continues and their exceptions reach its caller.
        for (EventListener<?> listener : getEventListeners(event.getName())) {
            ((EventListener<GridRowDelEvent>) listener).onEvent(event);
        }
    }

    /**
     * Appends the row, and under it a line with a grid for each of its own collections.
     */
    private void renderRow(DynamicEntity data) {
        Row row = new Row();
        row.setValue(data);
        if (!readonly) {
            // For editable grids the shared delete header is appended to the columns.
            getColumns().appendChild(deleteColumn);
        }
        // Only BaseColumn children produce cells, in column order; other children, such as the
        // delete column, are skipped.
        for (Component column : getColumns().getChildren()) {
            if (column instanceof BaseColumn) {
                row.appendChild(((BaseColumn) column).createCell(data, readonly));
            }
        }
        if (!readonly) {
            Button delete = new Button("x");
            // The click deletes the entity captured here, which deleteRow then matches against
            // each Row's value.
            delete.addEventListener(Events.ON_CLICK, event -> deleteRow(data));
            row.appendChild(delete);
        }
        rows.appendChild(row);
        // Nested grids are gathered in one vertical layout, one per field of type Grid.
        Vlayout grids = new Vlayout();
        for (FieldDefinition fd : definition(entityName)) {
            if ("Grid".equals(fd.getType())) {
                grids.appendChild(rowGrid(data, fd));
            }
        }
        // The extra line is added only when at least one nested grid exists; its single cell spans
        // every column counted now, including the delete column when it is present.
        if (!grids.getChildren().isEmpty()) {
            Cell cell = new Cell();
            cell.setColspan(getColumns().getChildren().size());
            cell.appendChild(grids);
            Row line = new Row();
            // It carries the same value as the main row, so deleteRow detaches both.
            line.setValue(data);
            line.appendChild(cell);
            rows.appendChild(line);
        }
    }

    /**
     * A grid of the same kind, under its label, for one collection of the row.
     */
    private Groupbox rowGrid(DynamicEntity data, FieldDefinition collection) {
        // The nested grid takes the referenced entity and the read-only flag, plus one column per
        // non-Grid field of that entity; deeper Grid fields are drawn by that grid's own
        // renderRow.
        BaseGrid grid = new BaseGrid();
        grid.setEntityName(collection.getRefEntityName());
        grid.setReadonly(readonly);
        grid.setSizedByContent(true);
        Columns columns = new Columns();
        for (FieldDefinition fd : definition(collection.getRefEntityName())) {
            if (!"Grid".equals(fd.getType())) {
                BaseColumn column = new BaseColumn();
                column.setId(fd.getFieldId());
                column.setType(fd.getType());
                column.setLabel(CbxUiUtils.getFieldLabel(collection.getRefEntityName(), fd.getFieldId()));
                // Column and cell widths come from ZulUtil by field type alone.
                column.setWidth(ZulUtil.getColumnWidth("", fd.getType()) + "px");
                column.setCellWidth(ZulUtil.getCellWidth("", fd.getType()) + "px");
                columns.appendChild(column);
            }
        }
        // Columns must be attached before setRowData, because setRowData renders rows at once and
        // reads the columns.
        grid.appendChild(columns);
        // An absent collection is replaced with an empty list stored on the row, so the nested
        // grid always has a collection to show.
        if (data.get(collection.getFieldId()) == null) {
            data.put(collection.getFieldId(), new ArrayList<DynamicEntity>());
        }
        grid.setRowData(data.getEntityCollection(collection.getFieldId()));
        Groupbox box = new Groupbox();
        box.appendChild(new Caption(CbxUiUtils.getFieldLabel(entityName, collection.getFieldId())));
        box.appendChild(grid);
        return box;
    }

    /**
     * Field definitions come from the latest version of the entity; a lookup failure is rethrown
     * through the UI exception handler.
     */
    private static List<FieldDefinition> definition(String entityName) {
        try {
            return EntityDefManager.getLatestEntityDefinition(entityName).getFieldDefinitions();
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }
}
