/*
 * For each live item in the collection named by params "items", sets amount to qty times price
 * plus the net that applyCharges returns for the item's own charges, named by "itemCharges". The
 * document-level charge and header workers read these amounts, so this one runs before them.
 */
package com.core.cbx.action.workerAction;

import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.data.entity.DynamicEntity;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Each live item's amount: qty times price, with the item's own charges and discounts.
 */
public class ChargeAndDiscountOnItemUpdateWorkerAction {

    private final DynamicEntity doc;

    private final Map<String, String> params;

    public ChargeAndDiscountOnItemUpdateWorkerAction(DynamicEntity doc, Map<String, String> params) {
        this.doc = doc;
        this.params = params;
    }

    public void execute() {
        for (DynamicEntity item : OrderCalculationHelper.live(doc.getEntityCollection(params.get("items")))) {
            BigDecimal base = OrderCalculationHelper.decimal(item.get("qty"))
                    .multiply(OrderCalculationHelper.decimal(item.get("price")));
            // For example, qty 10 and price 2.5 give a base of 25; if the item's charges net to
            // -2, amount becomes 23.
            item.putValue("amount", base.add(OrderCalculationHelper.applyCharges(
                    item.getEntityCollection(params.get("itemCharges")), base)));
        }
    }
}
