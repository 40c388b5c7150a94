package com.core.cbx.item.action;

import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

/**
 * Item rules shared by the item actions.
 */
public final class ItemHelperAction {

    private ItemHelperAction() {
    }

    /**
     * One SKU row per live colour (itemColor.colorName) and size (itemSize.sizeCode) of the item;
     * an existing SKU row of the same colour and size is kept as it is.
     */
    public static List<DynamicEntity> constructSkuList(DynamicEntity item) throws DataException {
        List<DynamicEntity> skus = new ArrayList<DynamicEntity>();
        for (DynamicEntity color : OrderCalculationHelper.live(item.getEntityCollection("itemColor"))) {
            for (DynamicEntity size : OrderCalculationHelper.live(item.getEntityCollection("itemSize"))) {
                DynamicEntity sku = null;
                for (DynamicEntity existing : OrderCalculationHelper.live(item.getEntityCollection("itemSku"))) {
                    if (ObjectUtils.equals(existing.get("colorName"), color.get("colorName"))
                            && ObjectUtils.equals(existing.get("sizeCode"), size.get("sizeCode"))) {
                        sku = existing;
                    }
                }
                if (sku == null) {
                    sku = DynamicEntityModel.createDynamicEntity("ItemSku");
                    sku.putValue("colorName", color.get("colorName"));
                    sku.putValue("sizeCode", size.get("sizeCode"));
                }
                skus.add(sku);
            }
        }
        return skus;
    }
}
