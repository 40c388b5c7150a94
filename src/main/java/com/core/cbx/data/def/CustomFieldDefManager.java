package com.core.cbx.data.def;

import com.core.cbx.data.DocumentCache;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.Collection;

/**
 * The cache of custom field definitions (CustomFieldDef) by domain and name, and the attributes
 * of their items.
 */
public final class CustomFieldDefManager {

    private static final DocumentCache DEFINITIONS = new DocumentCache("CustomFieldDef");

    private CustomFieldDefManager() {
    }

    public static DynamicEntity getCustomFieldDef(String domainId, String name) throws DataException {
        return DEFINITIONS.get(domainId, name);
    }

    public static void removeCustomFieldDefFromCache(String domainId, String name) throws DataException {
        DEFINITIONS.remove(domainId, name);
    }

    /**
     * The attrValue of the item's fieldAttributes row with that attrKey, or null.
     */
    public static String getCustomFieldDefItemAttr(DynamicEntity item, String attrKey) {
        Collection<DynamicEntity> attributes = item.getEntityCollection("fieldAttributes");
        if (attributes != null) {
            for (DynamicEntity attribute : attributes) {
                if (attrKey.equals(attribute.getString("attrKey"))) {
                    return attribute.getString("attrValue");
                }
            }
        }
        return null;
    }
}
