package com.core.cbx.data;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.SerializationUtils;

/**
 * A cache of the documents of one entity by domain and name, each name holding its versions; a
 * read gives the highest cached version, loading the latest stored one when none is cached.
 */
public class DocumentCache {

    private final String entityName;

    private final Map<String, TreeMap<Long, DynamicEntity>> cache =
            new ConcurrentHashMap<String, TreeMap<Long, DynamicEntity>>();

    public DocumentCache(String entityName) {
        this.entityName = entityName;
    }

    public DynamicEntity get(String domainId, String name) throws DataException {
        TreeMap<Long, DynamicEntity> versions = cache.get(domainId + ":" + name);
        if (versions != null && !versions.isEmpty()) {
            return versions.lastEntry().getValue();
        }
        Criterion criterion = new Criterion(entityName);
        criterion.addRestriction(Restriction.eq("name", name));
        criterion.addRestriction(Restriction.eq(EntityConstants.DOMAIN_ID, domainId));
        DynamicEntity doc = DynamicEntityModel.findUniqueBy(criterion, true);
        if (doc != null) {
            put(doc);
        }
        return doc;
    }

    /**
     * Keeps a copy, so later edits of the given document do not show in the cache.
     */
    public void put(DynamicEntity doc) {
        cache.computeIfAbsent(doc.getString(EntityConstants.DOMAIN_ID) + ":" + doc.getString("name"),
                key -> new TreeMap<Long, DynamicEntity>()).put(doc.getVersion(),
                        (DynamicEntity) SerializationUtils.clone(doc));
    }

    public void remove(String domainId, String name) {
        cache.remove(domainId + ":" + name);
    }
}
