/*
 * Produces a form as a ZUL markup string from the latest entity definition. transform writes each
 * non-Grid field as a labelled row whose input comes from input, and each Grid field as a groupbox
 * holding a BaseGrid with one column per non-Grid field of the referenced entity. Inputs bind to
 * the doc attribute through databinding expressions; number, decimal, date and checkbox inputs go
 * through FieldValueConverter. The FormDef's read-only flag disables header inputs and is passed
 * on to each grid. loadFormConf only builds a FormDef from the module, the version and the
 * document's entity name.
 */
package com.core.cbx.ui.zk.form;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ZulUtil;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Builds a form's ZUL from the entity definition: a header input per field, a BaseGrid per
 * collection; the module's composer (settings key composer) is applied to the root. A column's
 * UI action is the setting uiAction.&lt;grid&gt;.&lt;column&gt;.
 */
public class ZKFormEngine {

    private static final String PKG = "com.core.cbx.ui.zk.";

    /**
     * Closes a binding expression with the converter and is appended right after the field id, as
     * in value="@{doc.qty, converter='...FieldValueConverter'}".
     */
    private static final String CONVERTER = ", converter='" + PKG + "util.FieldValueConverter'}\"";

    public FormDef loadFormConf(String moduleId, String formVersion, DynamicEntity doc) {
        return new FormDef(moduleId, formVersion, doc.getEntityName());
    }

    /**
     * The form's ZUL; its root holds the arguments doc and module as attributes.
     */
    public String transform(String moduleId, String formVersion, FormDef formDef) {
        EntityDefinition def = definition(formDef.getEntityName());
        // Empty when editable, so inputs carry no disabled attribute.
        String disabled = formDef.isReadonly() ? " disabled=\"true\"" : "";
        StringBuilder header = new StringBuilder();
        StringBuilder grids = new StringBuilder();
        for (FieldDefinition fd : def.getFieldDefinitions()) {
            String id = fd.getFieldId();
            if ("Grid".equals(fd.getType())) {
                // The grid's rowData binds load-only to doc.<field>; entityName and readonly
                // become attributes of the grid.
                grids.append("<groupbox><caption label=\"").append(label(def.getEntityName(), id))
                        .append("\"/><grid use=\"").append(PKG).append("cul.grid.BaseGrid\" id=\"").append(id)
                        .append("\" entityName=\"").append(fd.getRefEntityName()).append("\" readonly=\"")
                        .append(formDef.isReadonly()).append("\" rowData=\"@{doc.").append(id)
                        .append(", access='load'}\" sizedByContent=\"true\" span=\"true\"><columns>");
                // Only one level of columns is written; Grid fields of the row entity are skipped
                // here and drawn by BaseGrid itself.
                for (FieldDefinition column : definition(fd.getRefEntityName()).getFieldDefinitions()) {
                    if (!"Grid".equals(column.getType())) {
                        // The UI action for grid "lines" and column "item" is read from setting
                        // uiAction.lines.item, and is empty when unset.
                        grids.append("<column use=\"").append(PKG).append("cul.grid.BaseColumn\" id=\"")
                                .append(column.getFieldId()).append("\" uiAction=\"").append(StringUtils.defaultString(
                                        ActionDispatcher.getModuleSetting(moduleId, "uiAction." + id + "." + column.getFieldId())))
                                .append("\" type=\"").append(column.getType())
                                .append("\" label=\"").append(label(fd.getRefEntityName(), column.getFieldId()))
                                .append("\" width=\"").append(ZulUtil.getColumnWidth("", column.getType()))
                                .append("px\" cellWidth=\"").append(ZulUtil.getCellWidth("", column.getType()))
                                .append("px\"/>");
                    }
                }
                grids.append("</columns></grid></groupbox>");
            } else {
                // A header row pairs the escaped label with the input for the field.
                header.append("<row><label value=\"").append(label(def.getEntityName(), id)).append("\"/>")
                        .append(input(fd, disabled)).append("</row>");
            }
        }
        // The window is 900px wide in a popup and 100% otherwise; the composer setting defaults to
        // BaseFormComposer; header rows sit in a two-column grid with 200px labels, followed by
        // the grids.
        return "<window id=\"" + moduleId + "Form\" border=\"none\" width=\"" + (formDef.isInPopup() ? "900px" : "100%")
                + "\" apply=\"" + StringUtils.defaultIfEmpty(ActionDispatcher.getModuleSetting(moduleId, "composer"),
                        BaseFormComposer.class.getName())
                + "\"><custom-attributes doc=\"${arg.doc}\" module=\"${arg.module}\"/><grid><columns><column width=\"200px\"/><column/></columns><rows>" + header
                + "</rows></grid>" + grids + "</window>";
    }

    /**
     * Selection fields get a Selectionbox saved on onChange; Codelist and DocId get a Dropdown
     * saved on onSelect, bound through values or valueId; number, decimal, date and checkbox
     * fields use the converter; anything else is a textbox, with three rows for TextArea.
     */
    private static String input(FieldDefinition fd, String disabled) {
        String id = fd.getFieldId();
        // Holds the id and the optional disabled attribute and ends in a space, so the next
        // attribute can be concatenated directly.
        String bound = " id=\"" + id + "\"" + disabled + " ";
        switch (fd.getType()) {
            case "Selection":
                return "<bandbox use=\"" + PKG + "cul.selection.Selectionbox\" entityName=\"" + fd.getRefEntityName()
                        + "\"" + bound + "values=\"@{doc." + id + ", save-when='self.onChange', access='both'}\" width=\"250px\"/>";
            case "Codelist":
                return "<combobox use=\"" + PKG + "cul.Dropdown\" bookName=\"" + fd.getRefEntityName() + "\"" + bound
                        + "values=\"@{doc." + id + ", save-when='self.onSelect', access='both'}\"/>";
            case "DocId":
                return "<combobox use=\"" + PKG + "cul.Dropdown\" entityName=\"" + fd.getRefEntityName() + "\"" + bound
                        + "valueId=\"@{doc." + id + ", save-when='self.onSelect', access='both'}\"/>";
            case "Number":
                return "<longbox" + bound + "value=\"@{doc." + id + CONVERTER + "/>";
            case "Decimal":
                return "<decimalbox" + bound + "value=\"@{doc." + id + CONVERTER + "/>";
            case "Date":
                return "<datebox" + bound + "value=\"@{doc." + id + CONVERTER + "/>";
            case "Checkbox":
                return "<checkbox" + bound + "checked=\"@{doc." + id + CONVERTER + "/>";
            default:
                String path = fd.getRefEntityName() == null ? id : fd.getRefEntityName() + ", access='load'";
                return "<textbox" + bound + "value=\"@{doc." + path + "}\" width=\"250px\""
                        + ("TextArea".equals(fd.getType()) ? " rows=\"3\"" : "") + "/>";
        }
    }

    private static EntityDefinition definition(String entityName) {
        try {
            // A lookup failure is rethrown through the UI exception handler.
            return EntityDefManager.getLatestEntityDefinition(entityName);
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    private static String label(String entityName, String fieldId) {
        // Labels are XML-escaped because they are placed inside attribute values.
        return StringEscapeUtils.escapeXml(CbxUiUtils.getFieldLabel(entityName, fieldId));
    }
}
