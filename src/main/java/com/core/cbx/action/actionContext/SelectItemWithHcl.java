package com.core.cbx.action.actionContext;

import com.core.cbx.hcl.HclDefinition;

/**
 * Reads the hierarchy of that name for a selection of documents of the entity: its definition,
 * start selection level (ssl) and whether the selection is held to that level (rssl).
 */
public class SelectItemWithHcl extends ActionContext {

    private final String hclName;

    private final String entityName;

    private HclDefinition hclDef;

    private int ssl;

    private boolean rssl;

    public SelectItemWithHcl(String hclName, String entityName) {
        super(null);
        this.hclName = hclName;
        this.entityName = entityName;
    }

    public String getHclName() {
        return hclName;
    }

    public String getEntityName() {
        return entityName;
    }

    public HclDefinition getHclDef() {
        return hclDef;
    }

    public int getSsl() {
        return ssl;
    }

    public boolean isRssl() {
        return rssl;
    }

    public void setHcl(HclDefinition hclDef, int ssl, boolean rssl) {
        this.hclDef = hclDef;
        this.ssl = ssl;
        this.rssl = rssl;
    }
}
