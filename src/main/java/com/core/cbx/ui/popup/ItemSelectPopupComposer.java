package com.core.cbx.ui.popup;

import org.zkoss.zk.ui.Component;

/**
 * The item selection popup of an order form: its item view (itemView) is narrowed by the order's
 * hierarchy node (field hierarchy) within the main window's merchandise hierarchy.
 */
public class ItemSelectPopupComposer extends AbstractPopupSelectWithHclComposer {

    private static final long serialVersionUID = 1L;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        selectWithHcl("itemView", "hierarchy");
    }
}
