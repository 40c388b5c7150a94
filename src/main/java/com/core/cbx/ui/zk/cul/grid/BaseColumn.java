/*
 * Describes one column of a BaseGrid and makes the editing component for each row's cell. The
 * column id is the row field the cell reads and writes, and type picks the component: a check box,
 * a code-list or action-filled Dropdown, a Selectionbox, a number or date box, or a Textbox. Each
 * cell writes its value straight into the row map when the user changes it, without going through
 * a binder. Codelist and Selection cells take their referenced entity name from the field's
 * definition.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.Dropdown;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;
import com.core.cbx.ui.zk.util.FieldValueConverter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Column;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Decimalbox;
import org.zkoss.zul.Longbox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.impl.InputElement;
import org.zkoss.zul.impl.NumberInputElement;

/**
 * A BaseGrid column: the field (its id), its type and how its cells are drawn. A Dropdown cell
 * lists what its uiAction gives; a reference chosen in a Selection cell is also an onChange of
 * the grid.
 */
public class BaseColumn extends Column {

    private static final long serialVersionUID = 1L;

    private static final FieldValueConverter CONVERTER = new FieldValueConverter();

    /**
     * The default Text matches no branch, so it falls through to the Textbox case.
     */
    private String type = "Text";
    private boolean mandatory;
    private String format;
    /**
     * Set as the CSS class of the input-box cells only.
     */
    private String formaterClass;
    /**
     * Names the UI action that lists a Dropdown cell's entries, and is also handed to Selection
     * cells.
     */
    private String uiAction;
    /**
     * Applied only to cells that are input elements, so Checkbox cells ignore it.
     */
    private String cellWidth;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMandatory(Boolean mandatory) {
        // A null flag counts as false.
        this.mandatory = BooleanUtils.isTrue(mandatory);
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFormaterClass(String formaterClass) {
        this.formaterClass = formaterClass;
    }

    public void setUiAction(String uiAction) {
        this.uiAction = uiAction;
    }

    public void setCellWidth(String cellWidth) {
        this.cellWidth = cellWidth;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The cell of this column for a row: an input of the column's type that writes back to the
     * row.
     */
    @SuppressWarnings("unchecked")
    public Component createCell(final DynamicEntity row, boolean readonly) {
        final String field = getId();
        Component cell;
        if ("Checkbox".equals(type)) {
            Checkbox box = new Checkbox();
            // A null or missing boolean shows as unchecked.
            box.setChecked(BooleanUtils.isTrue(row.getBoolean(field)));
            box.setDisabled(readonly);
            box.addEventListener(Events.ON_CHECK, event -> row.put(field, box.isChecked()));
            cell = box;
        } else if ("Codelist".equals(type)) {
            Dropdown box = new Dropdown();
            // The code book is the field's referenced entity name, so the field definition must
            // name one.
            box.setBookName(refEntityName(row, field));
            box.setValues(row.getEntity(field));
            box.setDisabled(readonly);
            // The whole picked entry is stored in the row, not just its id.
            box.addEventListener(Events.ON_SELECT, event -> row.put(field, box.getValues()));
            cell = box;
        } else if ("Selection".equals(type)) {
            Selectionbox box = new Selectionbox();
            box.setGridContext(getGrid().getId(), row, field);
            box.setUiAction(uiAction);
            box.setEntityName(refEntityName(row, field));
            box.setValues(row.getEntity(field));
            box.setDisabled(readonly);
            box.addEventListener(Events.ON_CHANGE, event -> {
                row.put(field, event.getData());
                // Besides updating the row, the chosen value is posted again as onChange on the
                // grid so grid listeners hear of it. Because it is posted, it runs after this
                // listener finishes.
                Events.postEvent(new Event(Events.ON_CHANGE, getGrid(), event.getData()));
            });
            cell = box;
        } else if ("Dropdown".equals(type)) {
            Dropdown box = new Dropdown();
            Map<String, Object> context = new HashMap<String, Object>();
            // The action sees the composer that dataBinding tagged the grid with, plus the field
            // id. It runs once per cell, so every row runs it again.
            context.put("$composer", getGrid().getAttribute("composer"));
            context.put("fieldId", field);
            // The action must return entities, and format renders each one: "{code} - {name}" with
            // code A1 and name Red gives "A1 - Red".
            box.setEntries((Collection<DynamicEntity>) ActionExecutor.execute(uiAction, this, context), format);
            box.setValues(row.getEntity(field));
            box.setDisabled(readonly);
            box.addEventListener(Events.ON_SELECT, event -> row.put(field, box.getValues()));
            cell = box;
        } else {
            // Number gives a Longbox, Decimal a Decimalbox and Date a Datebox, and any other type,
            // Text included, gives a Textbox.
            InputElement input = "Number".equals(type) ? new Longbox() : "Decimal".equals(type) ? new Decimalbox()
                    : "Date".equals(type) ? new Datebox() : new Textbox();
            // Only number boxes take the format, so Textbox and Datebox cells ignore it here.
            if (input instanceof NumberInputElement && format != null) {
                ((NumberInputElement) input).setFormat(format);
            }
            Object value = CONVERTER.coerceToUi(row.get(field), input);
            // A Textbox takes text, so the converted value becomes a string (12 becomes "12").
            // Other boxes take the converted object as it is, and null stays null.
            input.setRawValue(input instanceof Textbox && value != null ? value.toString() : value);
            // Mandatory cells refuse an empty entry through the "no empty" constraint, and other
            // cells have any constraint cleared.
            input.setConstraint(mandatory ? "no empty" : null);
            input.setDisabled(readonly);
            input.setSclass(formaterClass);
            // The raw input is converted back to the field's form before it goes into the row.
            input.addEventListener(Events.ON_CHANGE, event -> row.put(field, CONVERTER.coerceToBean(
                    input.getRawValue(), input)));
            cell = input;
        }
        if (cell instanceof InputElement) {
            ((InputElement) cell).setWidth(cellWidth);
        }
        return cell;
    }

    /**
     * Reads the referenced entity name from the field's definition in the row's entity. A lookup
     * failure is passed to the UI exception handler, and what it returns is thrown.
     */
    private static String refEntityName(DynamicEntity row, String field) {
        try {
            return EntityDefManager.getFieldDefinition(row.getEntityName(), field).getRefEntityName();
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }
}
