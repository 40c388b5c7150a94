package com.core.cbx.ui.zk.util;

import org.zkoss.util.resource.Labels;

/**
 * UI helpers: labels come from WEB-INF/i3-label.properties.
 */
public final class CbxUiUtils {

    private CbxUiUtils() {
    }

    /**
     * The label of the key, or the key itself when there is none.
     */
    public static String getLabel(String key) {
        return Labels.getLabel(key, key);
    }
}
