/*
 * SaveDoc context for items, holding the document and no state of its own.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class ItemSaveDoc extends SaveDoc {

    public ItemSaveDoc(DynamicEntity doc) {
        super(doc);
    }
}
