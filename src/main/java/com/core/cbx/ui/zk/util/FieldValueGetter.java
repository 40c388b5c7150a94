package com.core.cbx.ui.zk.util;

import com.core.cbx.data.entity.DynamicEntity;

/**
 * Reads a field of a document, following references in a path such as "vendor.vendorCode".
 */
public final class FieldValueGetter {

    private FieldValueGetter() {
    }

    public static Object getEntityFieldValue(DynamicEntity entity, String fieldPath) {
        Object value = entity;
        for (String field : fieldPath.split("\\.")) {
            if (!(value instanceof DynamicEntity)) {
                return null;
            }
            value = ((DynamicEntity) value).get(field);
        }
        return value;
    }
}
