package com.core.cbx.data.search;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.Arrays;
import java.util.List;

/**
 * A condition on one field of a document, checked on loaded documents. Numbers compare by value.
 */
public final class Restriction {

    private final String fieldId;
    private final List<Object> values;

    private Restriction(String fieldId, List<Object> values) {
        this.fieldId = fieldId;
        this.values = values;
    }

    public static Restriction eq(String fieldId, Object value) {
        return new Restriction(fieldId, Arrays.asList(value));
    }

    public static Restriction in(String fieldId, Object[] values) {
        return new Restriction(fieldId, Arrays.asList(values));
    }

    public String getFieldId() {
        return fieldId;
    }

    public boolean matches(DynamicEntity entity) {
        Object actual = entity.get(fieldId);
        for (Object value : values) {
            if (value instanceof Number && actual instanceof Number
                    ? ((Number) value).doubleValue() == ((Number) actual).doubleValue()
                    : value == null ? actual == null : value.equals(actual)) {
                return true;
            }
        }
        return false;
    }
}
