/*
 * Finds the module whose ".entity" setting names the context's entity and returns its id as
 * "result"; an entity with no module fails with "000012" rather than giving a null result.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetModuleCodeByEntityName;
import com.core.cbx.action.exception.ActionException;

/**
 * Finds the module of an entity in the module settings.
 */
public class GetModuleCodeByEntityNameAction extends BaseAction<GetModuleCodeByEntityName> {

    @Override
    protected void process(GetModuleCodeByEntityName actionContext) throws ActionException {
        String moduleId = ActionDispatcher.getModuleIdByEntityName(actionContext.getEntityName());
        if (moduleId == null) {
            throw new ActionException("000012", "No module for " + actionContext.getEntityName());
        }
        actionContext.setResult("result", moduleId);
    }
}
