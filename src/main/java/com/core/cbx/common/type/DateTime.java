package com.core.cbx.common.type;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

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

    public Date toDate() {
        return new Date(millis);
    }

    /**
     * Formats with YYYY year, MM month, DD day, hh hours (0-23), mm minutes, ss seconds and fff
     * milliseconds; other characters stay.
     */
    public String format(String pattern) {
        String javaPattern = pattern.replace("YYYY", "yyyy").replace("DD", "dd").replace("hh", "HH")
                .replace("fff", "SSS");
        return new SimpleDateFormat(javaPattern).format(new Date(millis));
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
        return new Date(millis).toString();
    }
}
