package com.core.cbx.costing.builder;

import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a cost sheet from a cost template for a document with an item and a price.
 */
public abstract class GenericCostSheetBuilder {

    /**
     * The template's reference and currency, the document's item and price.
     */
    protected void buildHeader(DynamicEntity costSheet, DynamicEntity costTempl, DynamicEntity doc) {
        costSheet.put("templateRef", costTempl.getString("refNo"));
        costSheet.put("currency", costTempl.get("currency"));
        costSheet.put("item", doc.get("itemId"));
        costSheet.put("price", doc.get("price"));
    }

    /**
     * One sheet row per live template element, its amount a percentage of the price or a fixed
     * amount; the sheet's total is their sum.
     */
    protected void buildElements(DynamicEntity costSheet, DynamicEntity costTempl, DynamicEntity doc)
            throws DataException {
        List<DynamicEntity> elements = new ArrayList<DynamicEntity>();
        for (DynamicEntity templElement : OrderCalculationHelper.live(costTempl.getEntityCollection("costTemplElements"))) {
            DynamicEntity element = DynamicEntityModel.createDynamicEntity("CostSheetElement");
            element.put("elementName", templElement.get("elementName"));
            element.put("calculateBy", templElement.get("calculateBy"));
            element.put("rate", templElement.get("rate"));
            elements.add(element);
        }
        costSheet.put("costSheetElements", elements);
        costSheet.put("total", OrderCalculationHelper.applyCharges(elements,
                OrderCalculationHelper.decimal(doc.get("price"))));
    }
}
