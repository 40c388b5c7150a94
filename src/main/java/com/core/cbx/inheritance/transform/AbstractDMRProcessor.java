package com.core.cbx.inheritance.transform;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.inheritance.entity.DataMappingContainer;
import com.core.cbx.security.user.CntUser;

/**
 * A rule's post-processor. It gets the container, user and rule before processTransform (whose
 * result, when not null, becomes the destination) and processUpdate of the destination.
 */
public abstract class AbstractDMRProcessor {

    protected DataMappingContainer container;

    protected CntUser user;

    protected Object ruleContent;

    public void setContainer(DataMappingContainer container) {
        this.container = container;
    }

    public void setUser(CntUser user) {
        this.user = user;
    }

    public void setRuleContent(Object ruleContent) {
        this.ruleContent = ruleContent;
    }

    public DynamicEntity processTransform(DynamicEntity source, DynamicEntity destination) throws Exception {
        return null;
    }

    public abstract void processUpdate(DynamicEntity destination) throws Exception;
}
