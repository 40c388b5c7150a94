package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class SaveAndConfirm extends SaveDoc {

    public SaveAndConfirm(DynamicEntity doc) {
        super(doc);
    }
}
