/*
 * Fills its list only when opened, from every Hcl document found, so the list stays empty until
 * first opened and shows new hierarchies each time.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.ui.exception.UIExceptionHandler;

import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Combobox;

/**
 * Picks a hierarchy (an Hcl document) by name, e.g. the main window's merchandise hierarchy.
 */
public class HclGroup extends Combobox {

    private static final long serialVersionUID = 1L;

    public HclGroup() {
        setReadonly(true);
        addEventListener(Events.ON_OPEN, event -> fill());
    }

    public String getHclName() {
        return getSelectedItem() == null ? null : getSelectedItem().getLabel();
    }

    private void fill() {
        // Clearing the items drops the selection, so the current choice is kept by name across the
        // refill.
        String chosen = getHclName();
        getItems().clear();
        try {
            for (DynamicEntity hcl : DynamicEntityModel.findEntities(new Criterion("Hcl"), false)) {
                // The hierarchy whose name matches the earlier choice is selected again. If none
                // matches, nothing stays selected.
                if (hcl.getString("name").equals(chosen)) {
                    setSelectedItem(appendItem(chosen));
                } else {
                    appendItem(hcl.getString("name"));
                }
            }
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }
}
