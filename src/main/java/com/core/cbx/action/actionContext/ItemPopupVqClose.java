package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

/**
 * The close of an item's quotation popup: the quotation, the item and whether the item's lock
 * was obtained when the popup opened. The result "result" is the stored item.
 */
public class ItemPopupVqClose extends ActionContext {

    private final DynamicEntity vq;

    private final boolean docLock;

    public ItemPopupVqClose(DynamicEntity vq, DynamicEntity item, boolean docLock) {
        super(item);
        this.vq = vq;
        this.docLock = docLock;
    }

    public DynamicEntity getVq() {
        return vq;
    }

    public boolean isDocLock() {
        return docLock;
    }
}
