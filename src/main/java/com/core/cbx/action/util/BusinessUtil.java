package com.core.cbx.action.util;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.Collection;

import org.apache.commons.lang.ObjectUtils;

/**
 * Business rules shared by the document actions.
 */
public final class BusinessUtil {

    private BusinessUtil() {
    }

    /**
     * Whether a live (not deleted) row of the collection has the flag field set to true.
     */
    public static boolean checkHasDefaultRow(DynamicEntity entity, Collection<DynamicEntity> rows,
            String defaultFieldId) {
        if (rows != null) {
            for (DynamicEntity row : rows) {
                if (!row.isDeletedEntity() && "true".equals(ObjectUtils.toString(row.get(defaultFieldId)))) {
                    return true;
                }
            }
        }
        return false;
    }
}
