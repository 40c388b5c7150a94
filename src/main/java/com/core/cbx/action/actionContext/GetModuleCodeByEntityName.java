package com.core.cbx.action.actionContext;

/**
 * The module of an entity; the result "result" is its module id.
 */
public class GetModuleCodeByEntityName extends ActionContext {

    private final String entityName;

    public GetModuleCodeByEntityName(String entityName) {
        super(null);
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
