package com.core.cbx.ui.zk.composer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.util.ArrayList;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * The composer of a document form: the datasource is the form root's attribute "doc"; then
 * initDataSource, initDropdownStores, beforeDataBinding, dataBinding (bean doc) and
 * afterDataBinding. It stays on the form root as attribute $c and on each grid as "composer"; a
 * grid's missing collection is made on the document.
 */
public class BaseFormComposer extends GenericComposer {

    private static final long serialVersionUID = 1L;

    protected AnnotateDataBinder binder;

    protected Component view;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        view = comp;
        datasource = (DynamicEntity) comp.getAttribute("doc");
        comp.setAttribute("$c", this);
        initDataSource();
        initDropdownStores();
        beforeDataBinding();
        dataBinding();
        afterDataBinding();
    }

    protected void initDataSource() {
    }

    protected void initDropdownStores() {
    }

    protected void beforeDataBinding() {
    }

    public void dataBinding() {
        for (Component grid : view.queryAll("grid")) {
            grid.setAttribute("composer", this);
            if (grid instanceof BaseGrid && datasource.get(grid.getId()) == null) {
                datasource.put(grid.getId(), new ArrayList<DynamicEntity>());
            }
        }
        binder = new AnnotateDataBinder(view);
        binder.bindBean("doc", datasource);
        binder.loadAll();
    }

    protected void afterDataBinding() {
    }

    public Component getView() {
        return view;
    }

    public AnnotateDataBinder getBinder() {
        return binder;
    }

    /**
     * Draws the grid's rows again, so what depends on the field in its rows is read anew.
     */
    public void refreshDDS(String fieldId, String gridId) {
        ((BaseGrid) view.getFellow(gridId)).refresh();
    }
}
