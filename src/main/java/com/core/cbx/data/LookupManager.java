/*
 * Holds one process-wide DocumentCache of LookupBook documents. getLookupBook reads through it and
 * loads from the store on a miss; removeLookupBookFromCache drops all cached versions of one book.
 */
package com.core.cbx.data;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

/**
 * The cache of lookup books (LookupBook) by domain and name.
 */
public final class LookupManager {

    private static final DocumentCache BOOKS = new DocumentCache("LookupBook");

    private LookupManager() {
    }

    public static DynamicEntity getLookupBook(String domainId, String name) throws DataException {
        return BOOKS.get(domainId, name);
    }

    public static void removeLookupBookFromCache(String domainId, String name) throws DataException {
        BOOKS.remove(domainId, name);
    }
}
