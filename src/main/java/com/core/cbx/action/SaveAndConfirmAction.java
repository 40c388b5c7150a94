package com.core.cbx.action;

import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;

import org.apache.commons.lang.StringUtils;

/**
 * Confirms a document: a saved one is stored as a new version, its older row kept as not latest.
 */
public class SaveAndConfirmAction extends SaveDocAction<SaveAndConfirm> {

    @Override
    protected void process(SaveAndConfirm actionContext) throws ActionException {
        DynamicEntity doc = actionContext.getDoc();
        if (StringUtils.isNotEmpty(doc.getId())) {
            doc.putValue(EntityConstants.VERSION, doc.getVersion() + 1);
        }
        doc.putValue(EntityConstants.EDITING_STATUS, EntityConstants.EditingStatus.CONFIRMED);
        super.process(actionContext);
    }
}
