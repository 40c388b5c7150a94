/*
 * Builds, at run time, a modal window that lists item documents in a ViewGrid above an add button.
 * The button copies each selected item into a new row of the form grid named by the module's
 * itemSelectGrid setting, redraws that grid and closes the window. The window carries the form's
 * document as its doc attribute for ItemSelectPopupComposer.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.popup.ItemSelectPopupComposer;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.Button;
import org.zkoss.zul.Window;

/**
 * From an order form, opens the item selection popup; the chosen items become rows (field item)
 * of the module's itemSelectGrid.
 */
public class ItemSelectPopupAction implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        BaseFormComposer form = (BaseFormComposer) actContext.get("$composer");
        // Pushes what the user has typed into the document before the popup reads it as doc.
        form.getBinder().saveAll();
        BaseGrid grid = (BaseGrid) form.getView().getFellow(ActionDispatcher.getModuleSetting(
                (String) actContext.get("moduleId"), "itemSelectGrid"));
        Window popup = new Window(CbxUiUtils.getLabel("lbl.module.item"), "normal", true);
        popup.setWidth("700px");
        popup.setAttribute("doc", form.getDatasource());
        ViewGrid items = new ViewGrid("item");
        popup.appendChild(items);
        Button add = new Button(CbxUiUtils.getLabel("lbl.action.ItemSelectPopupAction"));
        add.addEventListener(Events.ON_CLICK, event -> {
            for (DynamicEntity item : items.getSelectedDocs()) {
                // Each selected item becomes the item field of a fresh row, and nothing checks for
                // items already in the grid, so picking an item twice gives two rows.
                grid.addRow().put("item", item);
            }
            grid.refresh();
            popup.detach();
        });
        popup.appendChild(add);
        try {
            // The window is made in code rather than from a zul page, so its composer is run here
            // by hand, and its checked exceptions are wrapped in a UiException.
            new ItemSelectPopupComposer().doAfterCompose(popup);
        } catch (Exception e) {
            throw new UiException(e);
        }
        // The window must be on a page before doModal, so it goes on the desktop's first page.
        popup.setPage(Executions.getCurrent().getDesktop().getFirstPage());
        popup.doModal();
        return popup;
    }
}
