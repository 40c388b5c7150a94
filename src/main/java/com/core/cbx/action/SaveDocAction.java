package com.core.cbx.action;

import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;

import org.apache.commons.lang.StringUtils;

/**
 * Saves a document in place; a new one without a status gets getDefaultStatusWhenNew().
 */
public class SaveDocAction<T extends SaveDoc> extends BaseAction<T> {

    @Override
    protected void preprocess(T actionContext) throws ActionException {
        DynamicEntity doc = actionContext.getDoc();
        if (StringUtils.isEmpty(doc.getId()) && StringUtils.isBlank(doc.getString(EntityConstants.STATUS))) {
            doc.putValue(EntityConstants.STATUS, getDefaultStatusWhenNew());
        }
    }

    @Override
    protected void process(T actionContext) throws ActionException {
        new SaveDocWorkerAction(actionContext.getDoc()).execute();
        actionContext.setResult("docEntity", actionContext.getDoc());
    }

    protected String getDefaultStatusWhenNew() {
        return null;
    }
}
