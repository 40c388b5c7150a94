/*
 * Saves an item document through the SaveDocAction steps, adding item-specific work around each
 * one. Before saving, it rebuilds the SKU list, refreshes the header image from the image grid and
 * defaults isSet for new items. The status defaults to concept just before the parent process
 * runs. After the parent's postprocess, the linked spec, if there is one, is reloaded, given the
 * item's ID, number, name and description, and saved under a lock.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ItemSaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.exception.ActionExceptionHandler;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.action.workerAction.LockDocWorkerAction;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.action.workerAction.UnlockDocWorkerAction;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.item.action.ItemHelperAction;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * class for save item entity action class
 * 
 */
public class ItemSaveDocAction extends SaveDocAction<ItemSaveDoc> {

    @Override
    protected void preprocess(ItemSaveDoc actionContext) throws ActionException {
        super.preprocess(actionContext);

        DynamicEntity entity = actionContext.getDoc();

        try {
            // The SKU list is built from the entity and stored under itemSku. A DataException
            // becomes ActionException 070010.
            entity.put("itemSku", ItemHelperAction.constructSkuList(entity));
        } catch (DataException e) {
            throw new ActionException("070010", "update SKU error.", e);
        }

        setHeaderImage(entity);
        // new items default to isSet = false
        if (StringUtils.isEmpty(entity.getId())) {
            entity.putValue("isSet", Boolean.FALSE);
        }
    }

    @Override
    protected void process(ItemSaveDoc actionContext) throws ActionException {
        DynamicEntity entity = actionContext.getDoc();
        // The status is set before super.process so that the save carries it. A non-blank status
        // is left unchanged.
        updateWorkFlowStatus(entity);
        super.process(actionContext);

    }

    private void updateWorkFlowStatus(DynamicEntity doc) {
        if (StringUtils.isBlank(doc.getString("status"))) {
            doc.putValue("status", "concept");
        }
    }

    private void setHeaderImage(DynamicEntity entity) {
        // The map tells BusinessUtil which fields to use: fileId in the header and in the
        // itemImage grid, with isDefault as the grid's default flag field.
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put("headerImageField", "fileId");
        keyMap.put("imageGridField", "fileId");
        keyMap.put("imageGridId", "itemImage");
        keyMap.put("defaultFieldId", "isDefault");

        BusinessUtil.updateHeaderImageByDefaultImageInGrid(entity, keyMap);
    }

    @Override
    protected void postprocess(ItemSaveDoc actionContext) throws ActionException {
        super.postprocess(actionContext);
        copyItemMsgToSpec(actionContext);
    }

    /**
     * specId only has to be non-null. The spec is reloaded in full by the ID taken from it, and
     * nothing happens if no Spec is found. On success, specId is replaced by the reloaded, saved
     * spec object. A DataException goes through the handler with this action context.
     */
    private void copyItemMsgToSpec(ItemSaveDoc actionContext) throws ActionException {
        DynamicEntity entity = actionContext.getDoc();
        DynamicEntity headerSpec = (DynamicEntity) entity.get("specId");
        if (headerSpec != null) {
            try {
                DynamicEntity spec = DynamicEntityModel
                        .getFullEntity("Spec", BusinessUtil.getSaftIDValue(entity.get("specId")));
                if (spec != null) {
                    spec.putValue("itemId", entity.getId());
                    spec.putValue("itemNo", entity.getString("itemNo"));
                    spec.putValue("itemName", entity.getString("itemName"));
                    spec.putValue("itemDesc", entity.getString("itemDesc"));
                    // A spec locked by another user is left alone and the save fails. Unlock is in
                    // a finally block so the spec is released even if saving throws.
                    if (!lockDoc(spec)) {
                        throw new ActionException("100003", "The spec is locked by another user.");
                    }
                    try {
                        SaveDocWorkerAction saveDocWorkerAction = new SaveDocWorkerAction(spec);
                        saveDocWorkerAction.execute();
                    } finally {
                        unlockDoc(spec);
                    }
                    entity.putValue("specId", spec);
                }
            } catch (DataException e) {
                throw ActionExceptionHandler.getInstance().handle(e, actionContext);
            }
        }
    }

    /**
     * Returns the worker's result; false means the lock was not obtained.
     */
    private boolean lockDoc(DynamicEntity doc) throws ActionException {
        LockDocWorkerAction lockWorker = new LockDocWorkerAction(doc);
        lockWorker.execute();
        return lockWorker.isResult();
    }

    private void unlockDoc(DynamicEntity doc) throws ActionException {
        UnlockDocWorkerAction unlockWorker = new UnlockDocWorkerAction(doc);
        unlockWorker.execute();
    }
}
