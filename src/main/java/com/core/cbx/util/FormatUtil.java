package com.core.cbx.util;

/**
 * Display formats, in DateTime.format's pattern letters.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    public static String getInternalDateTimeFormat() {
        return "YYYY-MM-DD hh:mm";
    }
}
