/*
 * For each document picked in a view, loads it in full, has the SearchDocs subclass build that
 * document's own context, and dispatches it through ActionDispatcher. Every selected document
 * whose run throws or ends with RETURN_CODE "3" is collected. The collected documents are then
 * stored on the search context as the result "failedList".
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.action.actionContext.SearchDocs;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the per-document action on each selected document, loaded in full; one that throws or
 * answers RETURN_CODE 3 goes into "failedList".
 */
public class SearchDocsAction extends BaseAction<SearchDocs> {

    @Override
    protected void process(SearchDocs actionContext) throws ActionException {
        // Failures are gathered here and stored only after the loop, so an empty selection still
        // gives an empty list rather than no result.
        List<DynamicEntity> failed = new ArrayList<DynamicEntity>();
        for (DynamicEntity selected : actionContext.getSelectedList()) {
            try {
                DynamicEntity doc = DynamicEntityModel.getFullEntity(selected.getEntityName(), selected.getId());
                ActionContext docContext = actionContext.buildDocContext(doc);
                ActionDispatcher.execute(docContext);
                // The check is on the string "3"; a result stored as a number would not count as a
                // failure.
                if ("3".equals(docContext.getResultValue("RETURN_CODE"))) {
                    failed.add(selected);
                }
            } catch (ActionException | DataException | RuntimeException e) {
                logger.warn(actionContext.getActionId() + " failed on " + selected.getId(), e.getMessage());
                failed.add(selected);
            }
        }
        actionContext.setResult("failedList", failed);
    }
}
