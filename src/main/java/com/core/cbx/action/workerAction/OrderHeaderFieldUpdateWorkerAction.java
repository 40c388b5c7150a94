/*
 * Sums qty and amount over the live items named by params "items" into totalQty and totalItemAmt.
 * It then sets totalAmt to that amount plus the document's totalChargeAmt. It reads the item
 * amounts and totalChargeAmt written by the two charge workers, so it runs after both.
 */
package com.core.cbx.action.workerAction;

import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.data.entity.DynamicEntity;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The header totals: totalQty and totalItemAmt of the live items, and totalAmt with the
 * document's net charges (totalChargeAmt).
 */
public class OrderHeaderFieldUpdateWorkerAction {

    private final DynamicEntity doc;

    private final Map<String, String> params;

    public OrderHeaderFieldUpdateWorkerAction(DynamicEntity doc, Map<String, String> params) {
        this.doc = doc;
        this.params = params;
    }

    public void execute() {
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (DynamicEntity item : OrderCalculationHelper.live(doc.getEntityCollection(params.get("items")))) {
            qty = qty.add(OrderCalculationHelper.decimal(item.get("qty")));
            amount = amount.add(OrderCalculationHelper.decimal(item.get("amount")));
        }
        doc.putValue("totalQty", qty);
        doc.putValue("totalItemAmt", amount);
        // For example, item amounts 23 and 7 give totalItemAmt 30, and with totalChargeAmt -5 the
        // totalAmt is 25.
        doc.putValue("totalAmt", amount.add(OrderCalculationHelper.decimal(doc.get("totalChargeAmt"))));
    }
}
