/*
 * Reads the quotation id from the clicked row's field named by the context's fieldId, loads that
 * quotation in full, and returns an ItemPopupVqWin built over it and the item form's document.
 * Data or action failures go to the UI exception handler, and what it returns is thrown.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.ItemPopupVqWin;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;

import java.util.Map;

/**
 * From a quotation row of the item form, opens the chosen quotation in the item's quotation
 * popup.
 */
public class ItemPopupVqAction implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        // rowData is the clicked grid row, and its fieldId field holds the quotation id as text.
        DynamicEntity row = (DynamicEntity) actContext.get("rowData");
        // MainWin.openForm copies the open form's composer onto the main panel as $c, so the item
        // form must be the form opened last.
        BaseFormComposer itemForm = (BaseFormComposer) MainWin.getCurrent().getMainPanel().getAttribute("$c");
        try {
            DynamicEntity vq = DynamicEntityModel.getFullEntity("Vq", row.getString((String) actContext.get("fieldId")));
            return new ItemPopupVqWin(actContext, (DynamicEntity) itemForm.getDatasource(), vq);
        } catch (DataException | ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }
}
