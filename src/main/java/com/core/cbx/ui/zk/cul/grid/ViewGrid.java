/*
 * Lists documents of a module's entity in a multi-select checkmark list box, rebuilding the header
 * and the items on every refresh. refresh reads the entity and column settings of the module,
 * parses viewParams into a map, filters documents by hierarchy path and renders each value through
 * display. getSelectedDocs maps the selected items back to their documents. A double-click hands a
 * single document to OpenModuleDocAction. The constructor and setViewParams both trigger a full
 * reload.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.common.type.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;

/**
 * A module's view: the latest documents of its entity in the user's domain, one column per view
 * column of the module settings (viewColumns), narrowed by the view params, several selectable;
 * a double-click opens one.
 */
public class ViewGrid extends Listbox {

    private static final long serialVersionUID = 1L;

    /**
     * This is the key for module settings and also forms the component id, as in "<module>View".
     */
    private final String moduleId;

    /**
     * The raw parameter string; null means no filtering.
     */
    private String viewParams;

    public ViewGrid(String moduleId) {
        this.moduleId = moduleId;
        setId(moduleId + "View");
        setMultiple(true);
        setCheckmark(true);
        setRows(15);
        // Loads at once, before any view params exist, so the first list is unfiltered.
        refresh();
    }

    public String getViewParams() {
        return viewParams;
    }

    /**
     * Params "k=v&amp;k=v": hierarchyId narrows the list to documents of that node or below it
     * (of that node only, with rssl=true); NoRecordShouldBeListed lists none.
     */
    public void setViewParams(String viewParams) {
        this.viewParams = viewParams;
        refresh();
    }

    public List<DynamicEntity> getSelectedDocs() {
        List<DynamicEntity> docs = new ArrayList<DynamicEntity>();
        for (Listitem item : getSelectedItems()) {
            // Each item's value is the document set on it in refresh.
            docs.add((DynamicEntity) item.getValue());
        }
        return docs;
    }

    public void refresh() {
        // The items and the old header are removed first, so repeated refreshes do not duplicate
        // columns.
        getItems().clear();
        if (getListhead() != null) {
            getListhead().detach();
        }
        String entityName = ActionDispatcher.getModuleSetting(moduleId, "entity");
        try {
            // viewColumns is a comma-separated list of field ids; for example "docNo,status" gives
            // two columns, and an empty setting shows only the entity's doc number field.
            String[] columns = StringUtils.split(StringUtils.defaultIfEmpty(ActionDispatcher.getModuleSetting(moduleId,
                    "viewColumns"), EntityDefManager.getLatestEntityDefinition(entityName).getDocNoField()), ',');
            Listhead head = new Listhead();
            for (String column : columns) {
                head.appendChild(new Listheader(CbxUiUtils.getFieldLabel(entityName, column)));
            }
            appendChild(head);
            Map<String, String> params = new HashMap<String, String>();
            // Each param is split at its first "="; a param without one gets an empty value, and a
            // repeated key keeps its last value. For example "hierarchyId=A/B&rssl=true" gives
            // {hierarchyId=A/B, rssl=true}.
            for (String param : StringUtils.split(StringUtils.defaultString(viewParams), '&')) {
                params.put(StringUtils.substringBefore(param, "="), StringUtils.substringAfter(param, "="));
            }
            String hierarchyId = params.get("hierarchyId");
            for (DynamicEntity doc : DynamicEntityModel.findEntities(new Criterion(entityName), false)) {
                String path = StringUtils.defaultString(doc.getString("hierarchy"));
                // With hierarchyId "A", documents at "A" or "A/B" stay and one at "AB" is dropped,
                // because a child path must continue with a slash; with rssl=true only "A" stays.
                // An empty hierarchyId keeps everything.
                if (StringUtils.isNotEmpty(hierarchyId) && !("true".equals(params.get("rssl"))
                        ? path.equals(hierarchyId) : path.equals(hierarchyId) || path.startsWith(hierarchyId + "/"))) {
                    continue;
                }
                Listitem item = new Listitem();
                item.setValue(doc);
                for (String column : columns) {
                    // Cells follow the header order, and each value is rendered through display.
                    item.appendChild(new Listcell(display(doc.get(column))));
                }
                // The lambda captures this loop's document, so each item opens its own.
                item.addEventListener(Events.ON_DOUBLE_CLICK, event -> open(doc));
                appendChild(item);
            }
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    private void open(DynamicEntity doc) {
        // The context names the module, this view's id and the document, with fieldId set to the
        // entity id constant.
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("moduleId", moduleId);
        context.put("view", getId());
        context.put("rowData", doc);
        context.put("fieldId", EntityConstants.ID);
        ActionExecutor.execute("OpenModuleDocAction", this, context);
    }

    /**
     * Reference values use Selectionbox.display, dates use DateTime.format with "YYYY-MM-DD", and
     * anything else goes through ObjectUtils.toString, which turns null into an empty string.
     */
    private static String display(Object value) {
        if (value instanceof DynamicEntity) {
            return Selectionbox.display((DynamicEntity) value);
        }
        return value instanceof DateTime ? ((DateTime) value).format("YYYY-MM-DD") : ObjectUtils.toString(value);
    }
}
