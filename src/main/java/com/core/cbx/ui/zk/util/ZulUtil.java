package com.core.cbx.ui.zk.util;

/**
 * Widths, in pixels, of form and grid inputs by field type.
 */
public final class ZulUtil {

    private ZulUtil() {
    }

    /**
     * The width of a grid column of that field type (the prefix is not used for sizing).
     */
    public static int getColumnWidth(String prefix, String type) {
        return getCellWidth(prefix, type) + 16;
    }

    public static int getCellWidth(String prefix, String type) {
        if ("Number".equals(type) || "Checkbox".equals(type)) {
            return 70;
        }
        if ("Decimal".equals(type) || "Date".equals(type)) {
            return 110;
        }
        return "Selection".equals(type) || "TextArea".equals(type) ? 200 : 140;
    }
}
