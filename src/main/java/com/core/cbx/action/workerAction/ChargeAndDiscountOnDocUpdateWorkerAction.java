/*
 * Totals the amount of each live item in the collection named by params "items". It hands that
 * total, with the collection named by "docCharges", to OrderCalculationHelper.applyCharges and
 * stores the returned net as totalChargeAmt. It reads item amounts, which
 * ChargeAndDiscountOnItemUpdateWorkerAction writes, so that one runs first for current values.
 */
package com.core.cbx.action.workerAction;

import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.data.entity.DynamicEntity;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The document's charges and discounts, worked out on the total of its items' amounts; the net
 * goes to totalChargeAmt.
 */
public class ChargeAndDiscountOnDocUpdateWorkerAction {

    private final DynamicEntity doc;

    private final Map<String, String> params;

    public ChargeAndDiscountOnDocUpdateWorkerAction(DynamicEntity doc, Map<String, String> params) {
        this.doc = doc;
        this.params = params;
    }

    public void execute() {
        // Starting from zero means an empty or fully deleted item list gives a total of 0.
        BigDecimal itemTotal = BigDecimal.ZERO;
        for (DynamicEntity item : OrderCalculationHelper.live(doc.getEntityCollection(params.get("items")))) {
            itemTotal = itemTotal.add(OrderCalculationHelper.decimal(item.get("amount")));
        }
        doc.putValue("totalChargeAmt",
                OrderCalculationHelper.applyCharges(doc.getEntityCollection(params.get("docCharges")), itemTotal));
    }
}
