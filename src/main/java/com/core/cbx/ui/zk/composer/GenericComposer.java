/*
 * Holds the document a composer's view works on. Subclasses set it in doAfterCompose from the
 * component's doc attribute, and actions read it through getDatasource, which returns Object, so
 * callers cast it to DynamicEntity.
 */
package com.core.cbx.ui.zk.composer;

import com.core.cbx.data.entity.DynamicEntity;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.GenericForwardComposer;

/**
 * A composer over a document, its datasource.
 */
public class GenericComposer extends GenericForwardComposer<Component> {

    private static final long serialVersionUID = 1L;

    protected DynamicEntity datasource;

    public Object getDatasource() {
        return datasource;
    }

    public void setDatasource(DynamicEntity datasource) {
        this.datasource = datasource;
    }
}
