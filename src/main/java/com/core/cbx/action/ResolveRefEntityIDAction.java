/*
 * Resolves a reference field to a stored document: the field definition gives the entity names the
 * field may refer to, and when the reference's entity is one of them the document is loaded by id
 * and its id returned as "docId", else null.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ResolveRefEntityID;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

/**
 * Gives the id of the stored document (of the field's referenced entity) that a reference holds.
 */
public class ResolveRefEntityIDAction extends BaseAction<ResolveRefEntityID> {

    @Override
    protected void process(ResolveRefEntityID actionContext) throws ActionException {
        try {
            String refEntityName = EntityDefManager.getFieldDefinition(actionContext.getEntityName(),
                    actionContext.getFieldId()).getRefEntityName();
            DynamicEntity doc = null;
            // The field may name several entities separated by commas; with "Vendor,Factory" and a
            // Factory reference only the Factory is loaded, and once one is found no other load
            // runs.
            for (String name : refEntityName.split(",")) {
                if (doc == null && name.equals(actionContext.getRefEntity().getEntityName())) {
                    doc = DynamicEntityModel.getFullEntity(name, actionContext.getRefEntity().getId());
                }
            }
            // Null both when the reference's entity is not among the names and when no stored
            // document exists.
            actionContext.setResult("docId", doc == null ? null : doc.getId());
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }
}
