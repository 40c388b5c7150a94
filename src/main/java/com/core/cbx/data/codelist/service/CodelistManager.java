/*
 * Holds one DocumentCache of CodelistBook documents. getBook reads through it and loads from the
 * store on a miss. putBookIntoCache adds a copy under the book's version, and reads return the
 * highest cached version.
 */
package com.core.cbx.data.codelist.service;

import com.core.cbx.data.DocumentCache;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

/**
 * The cache of code list books (CodelistBook) by domain and name.
 */
public final class CodelistManager {

    private static final DocumentCache BOOKS = new DocumentCache("CodelistBook");

    private CodelistManager() {
    }

    public static DynamicEntity getBook(String domainId, String name) throws DataException {
        return BOOKS.get(domainId, name);
    }

    public static void putBookIntoCache(DynamicEntity book) throws DataException {
        BOOKS.put(book);
    }
}
