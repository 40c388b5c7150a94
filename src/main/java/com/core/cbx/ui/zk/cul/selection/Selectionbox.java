/*
 * A read-only band box whose popup lists candidate documents, refilled on every open. fill splits
 * entityName at commas and asks choices for each part. Plain entities come from a search; row
 * entities are collected by walking live collections of the form's datasource, of the documents it
 * references, and of master items reached from the grid row. Selecting an item or pressing clear
 * goes through choose, which stores the document, shows its text, closes the popup and posts
 * onChange. A double-click runs uiAction, using the grid context if setGridContext gave one, or
 * else the form composer and this box's id.
 */
package com.core.cbx.ui.zk.cul.selection;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Bandbox;
import org.zkoss.zul.Bandpopup;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;

/**
 * A reference field: picks a document of its entities (comma separated) from a popup list of
 * the latest ones. The chosen document is its values; onChange carries it (null when cleared).
 * A double-click opens it read-only.
 */
public class Selectionbox extends Bandbox {

    private static final long serialVersionUID = 1L;

    /**
     * Checked in this order; display appends the first non-blank one to the doc number.
     */
    private static final String[] NAME_FIELDS = {"businessName", "name", "itemName", "specName", "shipmentNo", "itemNo",
        "colorName", "sizeCode"};

    private String entityName;

    /**
     * The chosen document, or null when the box is cleared.
     */
    private DynamicEntity values;

    private final Listbox list = new Listbox();

    /**
     * Filled only by setGridContext; when it is empty, openDoc builds a form-level context
     * instead.
     */
    private final Map<String, Object> openContext = new HashMap<String, Object>();

    private String uiAction = "OpenModuleDocAction";

    public Selectionbox() {
        // The text can't be typed, so a value only comes from the list or from clear.
        setReadonly(true);
        Bandpopup popup = new Bandpopup();
        Button clear = new Button(CbxUiUtils.getLabel("lbl.action.clear"));
        clear.addEventListener(Events.ON_CLICK, event -> choose(null));
        popup.appendChild(clear);
        list.setWidth("420px");
        list.setRows(8);
        // The selected item's value is the document given to the Listitem in fill.
        list.addEventListener(Events.ON_SELECT, event -> choose((DynamicEntity) list.getSelectedItem().getValue()));
        popup.appendChild(list);
        appendChild(popup);
        // The list is rebuilt on each open, so it reflects current data and the form's current
        // rows.
        addEventListener(Events.ON_OPEN, event -> fill());
        addEventListener(Events.ON_DOUBLE_CLICK, event -> openDoc());
    }

    /**
     * The UI action a double-click runs, OpenModuleDocAction unless set.
     */
    public void setUiAction(String uiAction) {
        // A null or empty argument keeps the current action.
        if (StringUtils.isNotEmpty(uiAction)) {
            this.uiAction = uiAction;
        }
    }

    /**
     * Makes the box the cell of that field in that grid's row.
     */
    public void setGridContext(String gridId, DynamicEntity rowData, String fieldId) {
        openContext.put("gridId", gridId);
        openContext.put("rowData", rowData);
        openContext.put("fieldId", fieldId);
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public DynamicEntity getValues() {
        return values;
    }

    public void setValues(DynamicEntity values) {
        this.values = values;
        // The shown text follows the document; null gives empty text.
        setValue(display(values));
    }

    /**
     * The document number and name of a document.
     */
    public static String display(DynamicEntity doc) {
        if (doc == null) {
            return "";
        }
        String text = "";
        try {
            // For example, doc number "PO1" and name "Shirt" give "PO1 Shirt", and without a doc
            // number trim leaves just "Shirt". If the definition lookup fails, the text starts
            // with the entity name instead.
            String docNoField = EntityDefManager.getLatestEntityDefinition(doc.getEntityName()).getDocNoField();
            text = docNoField == null ? "" : StringUtils.defaultString(doc.getString(docNoField));
        } catch (DataException e) {
            text = doc.getEntityName();
        }
        for (String field : NAME_FIELDS) {
            if (StringUtils.isNotBlank(doc.getString(field))) {
                return (text + " " + doc.getString(field)).trim();
            }
        }
        // With no name field filled, only the doc-number text is returned.
        return text;
    }

    private void fill() {
        list.getItems().clear();
        try {
            // Results for several entities are concatenated in the order given; split skips empty
            // parts between commas.
            for (String name : StringUtils.split(entityName, ',')) {
                for (DynamicEntity doc : choices(name)) {
                    list.appendChild(new Listitem(display(doc), doc));
                }
            }
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    /**
     * The latest documents of the entity; for a row entity, its live rows in the document being
     * edited, in the documents that it refers to (an acknowledgement's order) and in the item of
     * the grid row's order item (its colours and sizes).
     */
    private List<DynamicEntity> choices(String name) throws DataException {
        // Non-row entities come straight from a search of their latest documents.
        if (!EntityDefManager.isRowEntity(name)) {
            return DynamicEntityModel.findEntities(new Criterion(name), false);
        }
        // The datasource of the composer stored as $c on the form root is the document being
        // edited.
        DynamicEntity doc = (DynamicEntity) ((GenericComposer) form().getAttribute("$c")).getDatasource();
        List<DynamicEntity> sources = new ArrayList<DynamicEntity>();
        sources.add(doc);
        // Each referenced document among its values is reloaded in full by entity name and id, so
        // its collections can be searched too.
        for (Object value : doc.values()) {
            if (value instanceof DynamicEntity) {
                sources.add(DynamicEntityModel.getFullEntity(((DynamicEntity) value).getEntityName(),
                        ((DynamicEntity) value).getId()));
            }
        }
        // The grid row comes from setGridContext; without one, this step adds nothing.
        DynamicEntity row = (DynamicEntity) openContext.get("rowData");
        for (Object value : row == null ? Collections.emptyList() : row.values()) {
            // For each reference of the row whose own item field is a document,
            // OrderCalculationHelper supplies a master item to search as well.
            if (value instanceof DynamicEntity && ((DynamicEntity) value).get("item") instanceof DynamicEntity) {
                sources.add(OrderCalculationHelper.getMasterItem(((DynamicEntity) value).getEntity("item")));
            }
        }
        List<DynamicEntity> rows = new ArrayList<DynamicEntity>();
        for (DynamicEntity source : sources) {
            addRows(source, name, rows);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static void addRows(DynamicEntity entity, String name, List<DynamicEntity> rows) {
        for (Object value : entity == null ? Collections.emptyList() : entity.values()) {
            if (value instanceof Collection) {
                for (DynamicEntity row : OrderCalculationHelper.live((Collection<DynamicEntity>) value)) {
                    if (name.equals(row.getEntityName())) {
                        rows.add(row);
                    }
                    addRows(row, name, rows);
                }
            }
        }
    }

    /**
     * The form root that the box is on: the component holding the composer as $c.
     */
    private Component form() {
        Component form = this;
        // Walks up the parents until one holds the $c attribute.
        while (form.getAttribute("$c") == null) {
            form = form.getParent();
        }
        return form;
    }

    /**
     * Opens the chosen document, read-only through OpenModuleDocAction unless the box has its own
     * UI action.
     */
    private void openDoc() {
        if (values == null) {
            return;
        }
        // A copy, so the moduleId put below does not change the stored grid context.
        Map<String, Object> context = new HashMap<String, Object>(openContext);
        // Without grid context the action receives the form's composer and this box's id as the
        // field.
        if (context.isEmpty()) {
            context.put("$composer", form().getAttribute("$c"));
            context.put("fieldId", getId());
        }
        // The target module is found from the chosen document's entity name.
        context.put("moduleId", ActionDispatcher.getModuleIdByEntityName(values.getEntityName()));
        ActionExecutor.execute(uiAction, this, context);
    }

    private void choose(DynamicEntity doc) {
        // The value is set before onChange is posted, so listeners and the save-when binding read
        // the new value; null clears it.
        setValues(doc);
        close();
        Events.postEvent(new Event(Events.ON_CHANGE, this, doc));
    }
}
