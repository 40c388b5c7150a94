package com.core.cbx.common.type;

import java.io.Serializable;

/**
 * A point in time kept as milliseconds, as stored in documents.
 */
public class DateTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long millis;

    public DateTime(long millis) {
        this.millis = millis;
    }

    public static DateTime now() {
        return new DateTime(System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DateTime && ((DateTime) obj).millis == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }

    @Override
    public String toString() {
        return new java.util.Date(millis).toString();
    }
}
