package com.core.cbx.action.util;

import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.validation.entity.ValidationError;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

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

    /**
     * Checks a row against the enabled items of a data list type: mandatory fields filled, Number,
     * Decimal and Date values of that type. Each failure is added to the context's validation
     * errors, naming the row (1-based among the live rows) and the field. A deleted row is not
     * checked.
     */
    public static void validateByDataType(ActionContext actionContext, DynamicEntity row, String collectionId,
            DynamicEntity dataListType) {
        if (row.isDeletedEntity()) {
            return;
        }
        int lineNo = 1;
        for (DynamicEntity other : actionContext.getDoc().getEntityCollection(collectionId)) {
            if (other == row) {
                break;
            }
            lineNo += other.isDeletedEntity() ? 0 : 1;
        }
        for (DynamicEntity item : dataListType.getEntityCollection("dataListTypeItems")) {
            if (!BooleanUtils.isTrue(item.getBoolean("enabled"))) {
                continue;
            }
            String fieldId = item.getString("fieldId");
            Object value = row.get(fieldId);
            String text = ObjectUtils.toString(value);
            String problem = null;
            if (StringUtils.isBlank(text)) {
                problem = BooleanUtils.isTrue(item.getBoolean("mandatory")) ? "is mandatory" : null;
            } else if ("Number".equals(item.getString("fieldType")) && !text.matches("-?\\d+")) {
                problem = "is not a number";
            } else if ("Decimal".equals(item.getString("fieldType")) && !NumberUtils.isNumber(text)) {
                problem = "is not a decimal";
            } else if ("Date".equals(item.getString("fieldType")) && !(value instanceof DateTime)) {
                problem = "is not a date";
            }
            if (problem != null) {
                actionContext.addValidationError(new ValidationError("08010003", row.getEntityName(), fieldId,
                        collectionId + " row " + lineNo + ": " + fieldId + " " + problem));
            }
        }
    }

    /**
     * Sets the header image field from the live grid row flagged default (null without one).
     * Keys: headerImageField, imageGridField, imageGridId, defaultFieldId.
     */
    public static void updateHeaderImageByDefaultImageInGrid(DynamicEntity entity, Map<String, Object> keyMap) {
        Object image = null;
        Collection<DynamicEntity> rows = entity.getEntityCollection((String) keyMap.get("imageGridId"));
        if (rows != null) {
            for (DynamicEntity row : rows) {
                if (!row.isDeletedEntity() && BooleanUtils.isTrue(row.getBoolean((String) keyMap.get("defaultFieldId")))) {
                    image = row.get(keyMap.get("imageGridField"));
                }
            }
        }
        entity.putValue((String) keyMap.get("headerImageField"), image);
    }

    /**
     * The id a field value stands for: a reference's id, or the value itself as text.
     */
    public static String getSaftIDValue(Object value) {
        if (value instanceof DynamicEntity) {
            return ((DynamicEntity) value).getId();
        }
        return value == null ? null : value.toString();
    }

    /**
     * Numbers the live rows of each item in turn: the first row of an item gets lot 1, its next
     * row 2.
     */
    public static void setLotNo(Collection<DynamicEntity> rows, String itemField, String lotField) {
        Map<String, Integer> lots = new HashMap<String, Integer>();
        if (rows != null) {
            for (DynamicEntity row : rows) {
                if (!row.isDeletedEntity()) {
                    row.putValue(lotField, lots.merge(getSaftIDValue(row.get(itemField)), 1, Integer::sum));
                }
            }
        }
    }

    /**
     * Sets the status and makes the document a new version.
     */
    public static void updateEntityStatusAndVersion(DynamicEntity entity, String status) {
        entity.putValue(EntityConstants.STATUS, status);
        entity.putValue(EntityConstants.VERSION, entity.getVersion() + 1);
    }
}
