package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

public class SaveAndConfirm extends SaveDoc {

    private boolean asyncArchiveDocVersion = true;

    public SaveAndConfirm(DynamicEntity doc) {
        super(doc);
    }

    /**
     * Whether the older version may be archived after the action; false archives it before
     * postprocess. The store archives in the save itself, so both hold here.
     */
    public void setAsyncArchiveDocVersion(boolean asyncArchiveDocVersion) {
        this.asyncArchiveDocVersion = asyncArchiveDocVersion;
    }
}
