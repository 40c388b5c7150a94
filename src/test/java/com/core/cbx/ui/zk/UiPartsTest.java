/*
 * Drives ZK grid components, the form engine and the save action without a browser, using one ZK
 * web app set up for the whole class. The grid helper builds a VpoShip grid with Text, Number and
 * Date columns. fire calls each registered listener directly with a plain event, so handlers run
 * at once inside the test. The tests check which rows are drawn, the delete events and flags, cell
 * writeback, nested row grids, the ZUL produced for editable and read-only forms, and how the save
 * action reports success and failure.
 */
package com.core.cbx.ui.zk;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.TestDocs;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.action.SaveDocAction;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.form.ZKFormEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Longbox;
import org.zkoss.zul.impl.InputElement;

class UiPartsTest {

    @BeforeAll
    static void zk() {
        TestDocs.zkWebApp();
    }

    /**
     * Each pair gives a column id and column type, and the type decides which input each cell
     * gets.
     */
    private static BaseGrid grid(List<DynamicEntity> data) {
        BaseGrid grid = new BaseGrid();
        grid.setEntityName("VpoShip");
        Columns columns = new Columns();
        for (String[] c : new String[][] {{"refNo", "Text"}, {"qty", "Number"}, {"shipmentDate", "Date"}}) {
            BaseColumn column = new BaseColumn();
            column.setId(c[0]);
            column.setType(c[1]);
            columns.appendChild(column);
        }
        grid.appendChild(columns);
        // Row data is set only after the columns are attached, so the rows are built against these
        // three columns.
        grid.setRowData(data);
        return grid;
    }

    /**
     * getEventListeners yields wildcard listeners, so each is cast in order to hand it an Event
     * that carries no data.
     */
    @SuppressWarnings("unchecked")
    private static void fire(Component comp, String event) throws Exception {
        for (EventListener<?> listener : comp.getEventListeners(event)) {
            ((EventListener<Event>) listener).onEvent(new Event(event, comp));
        }
    }

    @Test
    void gridShowsLiveRowsAndDeletesBetweenEvents() throws Exception {
        DynamicEntity gone = entity("VpoShip", "refNo", "G");
        gone.setDeletedEntity();
        DynamicEntity keep = entity("VpoShip", "refNo", "K", "qty", 3);
        List<DynamicEntity> data = rows(gone, keep);
        BaseGrid grid = grid(data);
        // Only the live row is drawn; the row already marked deleted is skipped.
        assertEquals(1, grid.getRows().getChildren().size());

        List<String> seen = new ArrayList<String>();
        for (String name : new String[] {"onBeforeDelRow", "onAfterDelRow"}) {
            // Each listener records the event name and the row's deleted flag. The expected pair
            // shows the row is still live in onBeforeDelRow and already marked deleted by
            // onAfterDelRow.
            grid.addEventListener(name, event -> seen.add(name + ((DynamicEntity) event.getData()).isDeletedEntity()));
        }
        grid.deleteRow(keep);
        assertEquals(List.of("onBeforeDelRowfalse", "onAfterDelRowtrue"), seen);
        // No rows are drawn after the delete, yet the list still holds both entities, because a
        // single addRow later brings its size to 3.
        assertEquals(0, grid.getRows().getChildren().size());

        // addRow appends a new VpoShip entity to the very list handed to setRowData.
        grid.addRow();
        assertEquals(3, data.size());
        assertEquals("VpoShip", data.get(2).getEntityName());
    }

    @Test
    void cellsFollowTheColumnTypeAndWriteBack() throws Exception {
        DynamicEntity ship = entity("VpoShip", "refNo", "R1", "qty", 3, "shipmentDate", new DateTime(0L));
        BaseGrid grid = grid(rows(ship));
        List<Component> cells = grid.getRows().getFirstChild().getChildren();
        // Three typed cells plus a fourth; clicking the fourth marks the row deleted.
        assertEquals(4, cells.size());
        // The Number column yields a Longbox holding 3 as 3L, and the Date column yields a Datebox
        // showing DateTime(0L) as Date(0L).
        assertEquals(3L, ((Longbox) cells.get(1)).getValue());
        assertEquals(new Date(0L), ((Datebox) cells.get(2)).getValue());

        ((InputElement) cells.get(1)).setRawValue(7L);
        fire(cells.get(1), "onChange");
        ((Datebox) cells.get(2)).setValue(new Date(86400000L));
        fire(cells.get(2), "onChange");
        assertEquals(7L, ship.get("qty"));
        assertEquals(new DateTime(86400000L), ship.get("shipmentDate"));

        fire(cells.get(3), "onClick");
        assertTrue(ship.isDeletedEntity());
    }

    @Test
    void rowsDrawTheirOwnGridsUnderThemAndGoWithThem() throws Exception {
        // A VpoItem row with a vpoItemCharges collection is drawn as two rows: the item itself and
        // a row holding a nested charges grid. A plain ZK Column is added as the last column.
        DynamicEntity charge = entity("OrderCharge", "rate", 10);
        DynamicEntity item = entity("VpoItem", "vpoItemCharges", rows(charge));
        BaseGrid grid = new BaseGrid();
        grid.setEntityName("VpoItem");
        grid.appendChild(new Columns());
        grid.setRowData(rows(item));
        assertEquals(2, grid.getRows().getChildren().size());
        assertEquals(Column.class, grid.getColumns().getLastChild().getClass());
        // The nested grid shares the item's charges collection: its one row is the charge, and its
        // addRow grows the item's collection to 2.
        BaseGrid charges = (BaseGrid) grid.getRows().getLastChild().query("grid");
        assertEquals(List.of(charge), new ArrayList<DynamicEntity>(charges.getRowData()));
        charges.addRow();
        assertEquals(2, item.getEntityCollection("vpoItemCharges").size());
        // Deleting the parent row also removes the row that holds its nested grid.
        grid.deleteRow(item);
        assertEquals(0, grid.getRows().getChildren().size());
    }

    @Test
    void formIsBuiltFromTheDefinition() {
        // The vendor form definition is turned into a ZUL string. The checks cover field bindings,
        // the codelist book, the nested grid's entity and its Selection column, and the absence of
        // any disabled input while the form is editable.
        ZKFormEngine engine = new ZKFormEngine();
        FormDef def = engine.loadFormConf("vendor", "1", entity("Vendor"));
        String zul = engine.transform("vendor", "1", def);
        assertTrue(zul.contains("<textbox id=\"businessName\" value=\"@{doc.businessName}\""));
        assertTrue(zul.contains("bookName=\"COUNTRY\" id=\"country\""));
        assertTrue(zul.contains("id=\"facts\" entityName=\"VendorFact\" readonly=\"false\""));
        assertTrue(zul.contains("BaseColumn\" id=\"factId\" uiAction=\"\" type=\"Selection\""));
        assertFalse(zul.contains("disabled=\"true\""));

        // Making the definition read-only must disable the textbox and mark the grid readonly in
        // the regenerated ZUL.
        def.setReadonly(true);
        zul = engine.transform("vendor", "1", def);
        assertTrue(zul.contains("<textbox id=\"businessName\" disabled=\"true\" "));
        assertTrue(zul.contains("readonly=\"true\""));
    }

    @Test
    void reloadActionGivesTheSavedDocumentOrFails() {
        TestDocs.signIn("buyer", "HUB", "HUB");
        // dispatch returns the stored entity with an id and status "official", and it raises
        // UIException when the entity name is unknown.
        SaveDocAction save = new SaveDocAction();
        DynamicEntity saved = save.dispatch(new SaveDoc(entity("Vendor", "businessName", "UI")));
        assertNotNull(saved.getId());
        assertEquals("official", saved.getString("status"));
        assertThrows(UIException.class, () -> save.dispatch(new SaveDoc(entity("Nothing"))));
    }
}
