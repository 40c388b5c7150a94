package com.core.cbx.ui.zk.composer;

import com.core.cbx.data.entity.DynamicEntity;

import org.zkoss.zk.ui.Component;

/**
 * The composer of a popup working for a document: the datasource is the popup's attribute "doc".
 */
public class BasePopupComposer extends GenericComposer {

    private static final long serialVersionUID = 1L;

    private Component view;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        view = comp;
        datasource = (DynamicEntity) comp.getAttribute("doc");
    }

    public Component getView() {
        return view;
    }
}
