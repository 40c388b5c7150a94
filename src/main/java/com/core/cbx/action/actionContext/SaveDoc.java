/*
 * Context holding only the document to save; ItemSaveDoc and SaveAndConfirm extend it.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class SaveDoc extends ActionContext {

    public SaveDoc(DynamicEntity doc) {
        super(doc);
    }
}
