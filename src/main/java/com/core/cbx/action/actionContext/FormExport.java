/*
 * Context holding only the document to export, with no state of its own.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class FormExport extends ActionContext {

    public FormExport(DynamicEntity doc) {
        super(doc);
    }
}
