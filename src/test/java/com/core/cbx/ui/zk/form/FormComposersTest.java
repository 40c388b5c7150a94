/*
 * Tests the form composers without pages by building a bare ZK Window. The window carries the
 * document and module as attributes and the form's fields as children with ids. Each test runs
 * doAfterCompose, then fires events straight at the fields and checks the composer's datasource,
 * the rebuilt grid columns or the fields' state. The helpers build the parts: data-list type items
 * with key/value attributes, grids with bare BaseColumns, a column summary of id, type and hidden
 * flag, and the choices a Selectionbox offers when opened. ZK setup and the buyer sign-in are done
 * once for the class.
 */
package com.core.cbx.ui.zk.form;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.TestDocs;
import com.core.cbx.base.form.OrderFormComposer;
import com.core.cbx.claim.form.ClaimComposer;
import com.core.cbx.codelist.form.CodelistComposer;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.lookup.form.LookupComposer;
import com.core.cbx.mpo.form.MpoComposer;
import com.core.cbx.shipmentadvice.form.ShipmentAdviceComposer;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.Dropdown;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;
import com.core.cbx.ui.zk.util.CbxComponentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

class FormComposersTest {

    @BeforeAll
    static void zk() {
        TestDocs.zkWebApp();
        TestDocs.signIn("buyer", "HUB", "HUB");
    }

    /**
     * Composers read the document and module from the window's attributes and find fields among
     * its children by id, so each field must be appended with its id already set.
     */
    static Window form(String module, DynamicEntity doc, Component... fields) {
        Window window = new Window();
        window.setAttribute("doc", doc);
        window.setAttribute("module", module);
        for (Component field : fields) {
            window.appendChild(field);
        }
        return window;
    }

    /**
     * Returns the same component with its type kept, so fields can be built and given an id
     * inline.
     */
    static <T extends Component> T id(T comp, String id) {
        comp.setId(id);
        return comp;
    }

    @SuppressWarnings("unchecked")
    static void fire(Component comp, String event, Object data) throws Exception {
        for (EventListener<?> listener : comp.getEventListeners(event)) {
            ((EventListener<Event>) listener).onEvent(new Event(event, comp, data));
        }
    }

    @Test
    void claimShowsItsPartyAndInheritsTheChosenOne() throws Exception {
        DynamicEntity vendor = entity("Vendor", "businessName", "Acme");
        DynamicEntityModel.saveEntity(vendor);
        DynamicEntity claim = entity("Claim", "customer", entity("Cust", "id", "C9"));
        Selectionbox party = id(new Selectionbox(), "vendorOrCustomer");
        ClaimComposer composer = new ClaimComposer();
        composer.doAfterCompose(form("claim", claim, party, id(new Textbox(), "code")));
        // After compose the party box shows the claim's existing customer, C9.
        assertEquals("C9", claim.getEntity("vendorOrCustomer").getId());

        // Picking a vendor copies its vendorCode into the claim's code and sets the vendor
        // reference. Picking a customer then clears the vendor and copies its businessName to
        // partyName, and a null pick clears the customer.
        fire(party, "onChange", vendor);
        DynamicEntity result = (DynamicEntity) composer.getDatasource();
        assertEquals(vendor.getString("vendorCode"), result.getString("code"));
        assertEquals(vendor.getId(), result.getEntity("vendor").getId());
        fire(party, "onChange", saved(entity("Cust", "businessName", "Retail")));
        assertNull(result.get("vendor"));
        assertEquals("Retail", result.getString("partyName"));
        fire(party, "onChange", null);
        assertEquals(null, result.get("customer"));
    }

    /**
     * Columns are created with ids only, and each test then checks the types the composer or
     * helper assigns.
     */
    static BaseGrid grid(String id, String entityName, List<DynamicEntity> data, String... columnIds) {
        BaseGrid grid = id(new BaseGrid(), id);
        grid.setEntityName(entityName);
        Columns columns = new Columns();
        for (String columnId : columnIds) {
            columns.appendChild(id(new BaseColumn(), columnId));
        }
        grid.appendChild(columns);
        grid.setRowData(data);
        return grid;
    }

    /**
     * attrs alternate key and value, so an odd count fails on attrs[i + 1]. The label is the
     * upper-cased field id, e.g. "code" becomes "CODE".
     */
    static DynamicEntity item(long lineNo, String fieldId, String type, boolean enabled, Object... attrs) {
        List<DynamicEntity> attributes = new ArrayList<DynamicEntity>();
        for (int i = 0; i < attrs.length; i += 2) {
            attributes.add(entity("FieldAttribute", "attrKey", attrs[i], "attrValue", attrs[i + 1]));
        }
        return entity("DataListTypeItem", "lineNo", lineNo, "fieldId", fieldId, "fieldType", type, "enabled", enabled,
                "fieldLabel", fieldId.toUpperCase(), "fieldAttributes", attributes);
    }

    /**
     * Lists only BaseColumn children, each written as id:type with ":hidden" added when the column
     * is not visible, e.g. "cf2:Text:hidden".
     */
    static List<String> columns(BaseGrid grid) {
        List<String> ids = new ArrayList<String>();
        for (Component column : grid.getColumns().getChildren()) {
            if (column instanceof BaseColumn) {
                BaseColumn col = (BaseColumn) column;
                ids.add(col.getId() + ":" + col.getType() + (col.isVisible() ? "" : ":hidden"));
            }
        }
        return ids;
    }

    @Test
    void codelistGridHasAColumnPerEnabledItemInLineOrder() throws Exception {
        // Items come in line order 3, 1, 2, 4, plus one item with no enabled flag or type and one
        // with no line number. The expected columns are code, color, hcl: sorted by lineNo, with
        // the disabled item and both incomplete items left out, and the Codelist item shown as a
        // Dropdown.
        DynamicEntity type = saved(entity("DataListType", "dataListTypeItems", rows(item(3, "color", "Codelist", true,
                "bookName", "COLOR"), item(1, "code", "Text", true), item(2, "off", "Text", false),
                item(4, "hcl", "HclGroup", true, "hclData", "H1"), entity("DataListTypeItem", "lineNo", 5L, "fieldId", "unset"),
                entity("DataListTypeItem", "fieldId", "blankLine"))));
        // The COLOR book supplies the entries that the color dropdown must list.
        saved(entity("CodelistBook", "name", "COLOR", "codelists", rows(entity("Codelist", "name", "Red"))));
        BaseGrid codelists = grid("codelists", "Codelist", null);
        new CodelistComposer().doAfterCompose(form("codelist", entity("CodelistBook", "typeId", type), codelists));

        assertEquals(List.of("code:Text", "color:Dropdown", "hcl:HclGroup"), columns(codelists));
        // The HclGroup column carries its hclData attribute as column data and gets hflex "min".
        BaseColumn hcl = (BaseColumn) codelists.getColumns().getLastChild();
        assertEquals("H1", hcl.getData());
        assertEquals("min", hcl.getHflex());
        assertEquals("CODE", ((Label) codelists.getColumns().getFirstChild().getFirstChild()).getValue());
        // A new row's second cell is the colour Dropdown, filled from the COLOR book.
        codelists.addRow();
        Dropdown color = (Dropdown) codelists.getRows().getFirstChild().getChildren().get(1);
        assertEquals("Red", ((Comboitem) color.getItems().get(0)).getLabel());
        // A type with no items leaves the grid with no BaseColumns at all.
        BaseGrid none = grid("codelists", "Codelist", null);
        new CodelistComposer().doAfterCompose(form("codelist", entity("CodelistBook", "typeId", saved(entity("DataListType"))), none));
        assertEquals(List.of(), columns(none));
    }

    @Test
    void lookupGridIsRebuiltWithNotAvailableLast() throws Exception {
        DynamicEntity type = saved(entity("DataListType", "dataListTypeItems", rows(item(1, "qty", "Number", true),
                item(2, "off", "Text", false))));
        // The grid starts with an "old" column. It is dropped, the enabled qty item is added, and
        // a Checkbox column named disabled comes last.
        BaseGrid lookups = grid("lookups", "Lookup", null, "old");
        new LookupComposer().doAfterCompose(form("lookup", entity("LookupBook", "dataListTypeId", type.getId()), lookups));
        assertEquals(List.of("qty:Number", "disabled:Checkbox"), columns(lookups));
    }

    @Test
    void mpoInheritsPartiesLocksSelectionAndRefreshesOnDelete() throws Exception {
        DynamicEntity vendor = saved(entity("Vendor", "businessName", "Acme"));
        Selectionbox vendorBox = id(new Selectionbox(), "vendor");
        BaseGrid items = grid("mpoItems", "MpoItem", null, "qty");
        MpoComposer composer = new MpoComposer();
        composer.doAfterCompose(form("mpo", entity("Mpo"), vendorBox, id(new Selectionbox(), "customer"), items,
                grid("mpoCharges", "MpoCharge", null)));
        fire(vendorBox, "onChange", vendor);
        DynamicEntity mpo = (DynamicEntity) composer.getDatasource();
        // The chosen vendor's businessName is copied into vendorName.
        assertEquals("Acme", mpo.getString("vendorName"));

        // mpoItems is given the grid's own row collection, so the row added next counts as an item
        // of the document.
        mpo.put("mpoItems", items.getRowData());
        items.addRow();
        fire(vendorBox, "onChange", vendor);
        // With an item present, choosing the vendor again leaves the vendor box disabled.
        assertTrue(vendorBox.isDisabled());
        items.deleteRow(items.getRowData().iterator().next());
        assertEquals(0, items.getRows().getChildren().size());
    }

    @Test
    void shipmentAdviceInheritsVendorAndReleasesItemsOfDeletedContainer() throws Exception {
        DynamicEntity vendor = saved(entity("Vendor", "businessName", "Acme", "contactName", "Ann"));
        DynamicEntity container = entity("ShipmentAdviceContainer", "containerNo", "C1");
        DynamicEntity inC1 = entity("ShipmentAdviceShipmentItem", "containerNo", "C1");
        DynamicEntity inC2 = entity("ShipmentAdviceShipmentItem", "containerNo", "C2");
        Selectionbox vendorBox = id(new Selectionbox(), "vendor");
        BaseGrid containers = grid("shipmentAdviceContainers", "ShipmentAdviceContainer", rows(container), "containerNo");
        ShipmentAdviceComposer composer = new ShipmentAdviceComposer();
        composer.doAfterCompose(form("shipmentAdvice", entity("ShipmentAdvice"), vendorBox, containers,
                grid("shipmentAdviceShipmentItems", "ShipmentAdviceShipmentItem", rows(inC1, inC2), "containerNo")));
        // The vendor's contactName is copied into vendorContact.
        fire(vendorBox, "onChange", vendor);
        assertEquals("Ann", ((DynamicEntity) composer.getDatasource()).getString("vendorContact"));

        // Deleting container C1 clears containerNo only on items that were in C1; the C2 item
        // keeps its value.
        containers.deleteRow(container);
        assertNull(inC1.get("containerNo"));
        assertEquals("C2", inC2.get("containerNo"));
    }

    @Test
    void invoiceAndLetterOfCreditRunTheirRulesOnChoice() throws Exception {
        DynamicEntity cust = saved(entity("Cust", "custTypeIdValue", "Retail", "custTypeId", rows(entity("CustType"))));
        Selectionbox custBox = id(new Selectionbox(), "custId");
        OrderFormComposer invoice = new OrderFormComposer();
        invoice.doAfterCompose(form("custInv", entity("CustInv"), custBox));
        // The customer's custTypeIdValue becomes the invoice's customerTypeValue.
        fire(custBox, "onChange", cust);
        assertEquals("Retail", ((DynamicEntity) invoice.getDatasource()).getString("customerTypeValue"));

        DynamicEntity vpo = saved(entity("Vpo", "vendorId", saved(entity("Vendor", "businessName", "Acme"))));
        DynamicEntity lc = entity("LetterOfCredit", "letterOfCreditOrders", rows(entity("LetterOfCreditOrder", "vpo", vpo)));
        BaseGrid orders = grid("letterOfCreditOrders", "LetterOfCreditOrder", null);
        new OrderFormComposer().doAfterCompose(form("letterOfCredit", lc, orders));
        // A change on the orders grid carrying a Vpo sets the letter of credit's beneficiaryName
        // from that Vpo's vendor.
        fire(orders, "onChange", vpo);
        assertEquals("Acme", lc.getString("beneficiaryName"));
    }

    /**
     * The listbox is filled on onOpen, so the event is fired before each item's value is read.
     */
    static List<Object> choices(Selectionbox box) throws Exception {
        fire(box, "onOpen", null);
        List<Object> choices = new ArrayList<Object>();
        for (Listitem item : ((Listbox) box.query("listbox")).getItems()) {
            choices.add(item.getValue());
        }
        return choices;
    }

    @Test
    void rowReferencesListTheDocumentsRowsAndTheItemsColours() throws Exception {
        // shipBox must list only live vpoShip rows of the document, so the deleted S0 is absent.
        // colorBox is given a grid row whose vpoItemId leads to an item with a Red colour, and it
        // must offer that colour.
        DynamicEntity red = entity("ItemColor", "colorName", "Red");
        DynamicEntity vpoItem = entity("VpoItem", "item", saved(entity("Item", "itemColor", rows(red))));
        DynamicEntity gone = entity("VpoShip", "shipmentNo", "S0");
        gone.setDeletedEntity();
        DynamicEntity ship = entity("VpoShip", "shipmentNo", "S1");
        Selectionbox shipBox = id(new Selectionbox(), "vpoShipId");
        shipBox.setEntityName("VpoShip");
        Selectionbox colorBox = new Selectionbox();
        colorBox.setEntityName("ItemColor");
        colorBox.setGridContext("vpoShipDtlCs", entity("VpoShipDtlCs", "vpoItemId", vpoItem), "vpoShipDtlColorId");
        new BaseFormComposer().doAfterCompose(form("vpo", entity("Vpo", "vpoShip", rows(gone, ship), "vpoItem",
                rows(vpoItem)), shipBox, colorBox));
        assertEquals(List.of(ship), choices(shipBox));
        assertEquals("Red", ((DynamicEntity) choices(colorBox).get(0)).getString("colorName"));
    }

    @Test
    void codeListPickIsReadByTheBindersEarlierSave() throws Exception {
        DynamicEntity hkg = entity("Codelist", "id", "HKG", "name", "Hong Kong");
        Dropdown port = new Dropdown();
        port.setEntries(rows(hkg), "{name}");
        DynamicEntity dest = entity("ItemCustFinalDest");
        // ZK runs listeners with higher priority first, so this one runs ahead of default-priority
        // onSelect listeners, and getValues must already return the entity chosen by
        // setSelectedIndex.
        port.addEventListener(1000, "onSelect", event -> dest.put("portOfDischarge", port.getValues()));
        port.setSelectedIndex(0);
        fire(port, "onSelect", null);
        assertEquals(hkg, dest.get("portOfDischarge"));
    }

    @Test
    void gridHelpersRelabelHideKeepAppendCleanAndLock() throws Exception {
        // One VpoShip row under three columns, and a vendor box that already holds a value.
        DynamicEntity row = entity("VpoShip");
        BaseGrid grid = grid("vpoShip", "VpoShip", rows(row), "cf1", "cf2", "name");
        Selectionbox vendor = id(new Selectionbox(), "vendor");
        vendor.setValues(entity("Vendor"));
        BaseFormComposer composer = new BaseFormComposer();
        composer.doAfterCompose(form("vpo", entity("Vpo", "vpoShip", grid.getRowData()), grid, vendor));

        // Columns with the "cf" prefix are relabelled from the map. cf1 becomes "One", cf2 has no
        // label and is hidden, and name is left alone.
        CbxComponentUtils.resetGridColumns(grid, Map.of("cf1", "One"), "cf");
        assertEquals(List.of("cf1:Text", "cf2:Text:hidden", "name:Text"), columns(grid));
        assertEquals("One", ((Label) grid.getColumns().getFirstChild().getFirstChild()).getValue());
        // Only name survives the removal, and the rebuild then adds just the enabled qty item.
        CbxComponentUtils.removeNonDefaultColumns(grid, List.of("name"));
        CbxComponentUtils.rebuildCustomizedColumns(grid, entity("DataListType", "dataListTypeItems",
                rows(item(1, "qty", "Number", true), item(2, "off", "Text", false))));
        assertEquals(List.of("name:Text", "qty:Number"), columns(grid));
        // Cleaning up marks the row deleted and clears the drawn rows.
        CbxComponentUtils.cleanUpGridData(grid, composer);
        assertTrue(row.isDeletedEntity());
        assertEquals(0, grid.getRows().getChildren().size());
        // The vendor box is disabled because it already holds a value.
        CbxComponentUtils.markSelectionAsReadOnlyIfItemNotEmpty(composer, "vendor");
        assertTrue(vendor.isDisabled());
    }
}
