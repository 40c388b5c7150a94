package com.core.cbx.action;

import com.core.cbx.action.actionContext.ItemPopupVqClose;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.action.workerAction.UnlockDocWorkerAction;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.Collections;

/**
 * Closes an item's quotation popup: with the item's lock held, the item takes its cost from the
 * confirmed quotation (unitCost, confirmedVq), a pricing record of the quotation is saved, the item
 * is saved with all its pricing records and its lock released. The result is the stored item.
 */
public class ItemPopupVqCloseAction extends BaseAction<ItemPopupVqClose> {

    @Override
    protected void process(ItemPopupVqClose actionContext) throws ActionException {
        DynamicEntity item = actionContext.getDoc();
        DynamicEntity vq = actionContext.getVq();
        try {
            if (actionContext.isDocLock()) {
                try {
                    item.putValue("unitCost", vq.get("price"));
                    item.putValue("confirmedVq", vq);
                    DynamicEntity record = DynamicEntityModel.createDynamicEntity("PricingRecord");
                    record.putValue("itemId", item);
                    record.putValue("vq", vq);
                    record.putValue("price", vq.get("price"));
                    new SaveDocWorkerAction(record).execute();
                    item.putValue("pricingRecords", DynamicEntityModel.findByQuery("listPricingRecords",
                            Collections.<String, Object>singletonMap("itemId", item.getId())));
                    new SaveDocWorkerAction(item).execute();
                } finally {
                    new UnlockDocWorkerAction(item).execute();
                }
            }
            actionContext.setResult("result", DynamicEntityModel.getFullEntity(item.getEntityName(), item.getId()));
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }
}
