package com.core.cbx.ui.zk.util;

import com.core.cbx.common.type.DateTime;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Bandbox;
import org.zkoss.zul.Combobox;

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

    /**
     * The label of an entity's field (key lbl.&lt;entity&gt;.&lt;field&gt;), or the field id.
     */
    public static String getFieldLabel(String entityName, String fieldId) {
        return Labels.getLabel("lbl." + entityName + "." + fieldId, fieldId);
    }

    public static String formatDateTime(DateTime dateTime, String format) {
        return dateTime.format(format);
    }

    /**
     * Closes the open drop-down popups of the desktop (reference and code list pickers).
     */
    public static void closeAllPopups() {
        for (Component comp : Executions.getCurrent().getDesktop().getComponents()) {
            if (comp instanceof Bandbox) {
                ((Bandbox) comp).close();
            } else if (comp instanceof Combobox) {
                ((Combobox) comp).close();
            }
        }
    }
}
