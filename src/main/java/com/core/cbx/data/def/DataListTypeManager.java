/*
 * Reads and evicts data list types through one static DocumentCache of kind "DataListType", keyed
 * by domain id and name; the class keeps no other state and cannot be instantiated.
 */
package com.core.cbx.data.def;

import com.core.cbx.data.DocumentCache;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

/**
 * The cache of data list types by domain and name.
 */
public final class DataListTypeManager {

    private static final DocumentCache TYPES = new DocumentCache("DataListType");

    private DataListTypeManager() {
    }

    public static DynamicEntity getDataListType(String domainId, String name) throws DataException {
        return TYPES.get(domainId, name);
    }

    /**
     * Evicts only the entry for this domain id and name.
     */
    public static void removeDataListTypeFromCache(String domainId, String name) throws DataException {
        TYPES.remove(domainId, name);
    }
}
