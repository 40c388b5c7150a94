/*
 * Builds single-field conditions as predicates on the raw value that matches reads from the entity
 * map. eq, ne and in share same, which unwraps a reference to its id and compares numbers by
 * value, while eqIgnoreCase compares text forms.
 */
package com.core.cbx.data.search;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.Arrays;
import java.util.function.Predicate;

/**
 * A condition on one field of a document, checked on loaded documents. Numbers compare by value,
 * a reference by its id.
 */
public final class Restriction {

    private final String fieldId;
    private final Predicate<Object> condition;

    private Restriction(String fieldId, Predicate<Object> condition) {
        this.fieldId = fieldId;
        this.condition = condition;
    }

    public static Restriction eq(String fieldId, Object value) {
        return new Restriction(fieldId, actual -> same(value, actual));
    }

    public static Restriction ne(String fieldId, Object value) {
        return new Restriction(fieldId, actual -> !same(value, actual));
    }

    public static Restriction eqIgnoreCase(String fieldId, String value) {
        // A null value in the entity never matches, even when the wanted text is null.
        return new Restriction(fieldId, actual -> actual != null && actual.toString().equalsIgnoreCase(value));
    }

    public static Restriction in(String fieldId, Object[] values) {
        // True when any wanted value is the same as the actual one, so an empty array matches
        // nothing.
        return new Restriction(fieldId, actual -> Arrays.stream(values).anyMatch(value -> same(value, actual)));
    }

    public String getFieldId() {
        return fieldId;
    }

    public boolean matches(DynamicEntity entity) {
        // A field that is absent from the map reaches the predicate as null.
        return condition.test(entity.get(fieldId));
    }

    private static boolean same(Object value, Object actual) {
        // A reference is replaced by its id, and the comparison is repeated on that id.
        if (actual instanceof DynamicEntity) {
            return same(value, ((DynamicEntity) actual).getId());
        }
        if (value instanceof Number && actual instanceof Number) {
            // Compares as double, so Integer 5, Long 5L and Double 5.0 are all the same.
            return ((Number) value).doubleValue() == ((Number) actual).doubleValue();
        }
        // Null only equals null, and other values use equals, so the String "5" never equals the
        // number 5.
        return value == null ? actual == null : value.equals(actual);
    }
}
