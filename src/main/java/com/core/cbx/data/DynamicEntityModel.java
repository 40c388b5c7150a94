/*
 * Keeps every version of every document as one serialized row of CBX_DOC. ID and VERSION form the
 * key; ENTITY_NAME, IS_LATEST and DOMAIN_ID are plain columns used for filtering. saveEntity fills
 * in missing id, version, domain, revision and document number, converts the document with
 * toStored, merges the row and moves the IS_LATEST flag when the version is the newest. Reads go
 * through query, which filters by domain in SQL, and findEntities then applies the criterion in
 * memory. Full reads pass through getFullEntity, which reloads references with refreshReferences
 * and caches the result as bytes. Every use of the cache and the connection happens inside a
 * method synchronized on this class.
 */
package com.core.cbx.data;

import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The document store: one H2 table of serialized documents keyed by id and version. References
 * are stored as headers (no collections); a full load refreshes them from the referenced
 * documents' latest headers and is cached. Reads see the current user's domain only.
 */
public final class DynamicEntityModel {

    /**
     * Every read starts from this prefix, so the domain is always the first bound parameter and
     * added conditions begin with AND.
     */
    private static final String SELECT = "SELECT ID, VERSION, IS_LATEST, DOC FROM CBX_DOC WHERE DOMAIN_ID = ? ";

    /**
     * Maps entityName:id to the serialized latest version. Each read deserializes a new copy, so
     * edits to a returned document never reach the cache.
     */
    private static final Map<String, byte[]> FULL_ENTITY_CACHE = new HashMap<String, byte[]>();

    /**
     * One connection shared by all calls, opened on first use by getConnection.
     */
    private static Connection connection;

    private DynamicEntityModel() {
    }

    /**
     * Any DataException from the definition lookup reaches the caller before an entity is built;
     * the returned definition itself is not used.
     */
    public static DynamicEntity createDynamicEntity(String entityName) throws DataException {
        EntityDefManager.getLatestEntityDefinition(entityName);
        return new DynamicEntity(entityName);
    }

    /**
     * A new entity of the given definition version (1 here).
     */
    public static DynamicEntity createDynamicEntity(String entityName, Integer entityVersion) throws DataException {
        return createDynamicEntity(entityName);
    }

    /**
     * Saves in place: a new document gets id, version 1, domain and document number; revision is
     * bumped. A version newer than the stored latest becomes the latest row.
     */
    public static synchronized void saveEntity(DynamicEntity doc) throws DataException {
        EntityDefinition def = EntityDefManager.getLatestEntityDefinition(doc.getEntityName());
        if (StringUtils.isEmpty(doc.getId())) {
            doc.setId(UUID.randomUUID().toString());
        }
        if (doc.getVersion() == null) {
            doc.putValue(EntityConstants.VERSION, 1L);
        }
        if (StringUtils.isBlank(doc.getString(EntityConstants.DOMAIN_ID))) {
            doc.putValue(EntityConstants.DOMAIN_ID, AuthenticationUtil.getUserCurrentDomainId());
        }
        Long revision = doc.getRevision();
        // Each save bumps the revision: null becomes 1, and 4 becomes 5.
        doc.putValue(EntityConstants.REVISION, revision == null ? 1L : revision + 1);
        try {
            Connection conn = getConnection();
            // A blank document number gets the next CBX_DOC_NO value as the upper-cased entity
            // name plus at least six digits. Entity Order with value 42 gives ORDER000042, and
            // 1234567 gives seven digits.
            if (def.getDocNoField() != null && StringUtils.isBlank(doc.getString(def.getDocNoField()))) {
                try (Statement st = conn.createStatement();
                        ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR CBX_DOC_NO")) {
                    rs.next();
                    doc.putValue(def.getDocNoField(), String.format("%s%06d",
                            doc.getEntityName().toUpperCase(), rs.getLong(1)));
                }
            }
            // MAX over no rows is SQL NULL, which getLong reads as 0, so a document with no stored
            // rows counts as latest.
            long latest = 0;
            try (PreparedStatement ps = conn.prepareStatement("SELECT MAX(VERSION) FROM CBX_DOC WHERE ID = ?")) {
                ps.setString(1, doc.getId());
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    latest = rs.getLong(1);
                }
            }
            // With versions 1 to 3 stored, saving 2 gives 0, while saving 3 again or saving 4
            // gives 1.
            int isLatest = doc.getVersion() >= latest ? 1 : 0;
            doc.putValue(EntityConstants.IS_LATEST, isLatest);
            if (isLatest == 1) {
                // Only the column is cleared. The older rows' DOC blobs keep the IS_LATEST they
                // were saved with, which is why query overwrites that field from the column.
                try (PreparedStatement ps = conn.prepareStatement(
                        "UPDATE CBX_DOC SET IS_LATEST = 0 WHERE ID = ? AND VERSION <> ?")) {
                    ps.setString(1, doc.getId());
                    ps.setLong(2, doc.getVersion());
                    ps.executeUpdate();
                }
            }
            // Set before serializing, so neither the stored row nor the cached bytes are marked
            // new.
            doc.setNewEntity(false);
            // toStored also edits doc's own row collections: deleted rows are removed, and rows
            // get ids and parentId and lose the new flag. It runs after the id is assigned, so
            // top-level rows get a real parentId.
            byte[] data = SerializationUtils.serialize(toStored(doc, false));
            // MERGE keyed on (ID, VERSION) overwrites a row of the same version or inserts a new
            // one.
            try (PreparedStatement ps = conn.prepareStatement("MERGE INTO CBX_DOC "
                    + "(ID, VERSION, ENTITY_NAME, IS_LATEST, DOMAIN_ID, DOC) KEY (ID, VERSION) VALUES (?, ?, ?, ?, ?, ?)")) {
                ps.setString(1, doc.getId());
                ps.setLong(2, doc.getVersion());
                ps.setString(3, doc.getEntityName());
                ps.setInt(4, isLatest);
                ps.setString(5, doc.getString(EntityConstants.DOMAIN_ID));
                ps.setBytes(6, data);
                ps.executeUpdate();
            }
            // The cache takes the exact bytes written, with references as they were in doc rather
            // than reloaded. A non-latest save leaves the cache alone. Documents that refer to
            // this one keep their cached copies until removeFullEntityFromCache drops them.
            if (isLatest == 1) {
                FULL_ENTITY_CACHE.put(cacheKey(doc.getEntityName(), doc.getId()), data);
            }
        } catch (SQLException e) {
            // Fields already set on doc above stay set when the SQL fails.
            throw new DataException("000001", "Cannot save " + doc.getEntityName() + " " + doc.getId(), e);
        }
    }

    /**
     * The latest version of a document of the current domain, references refreshed; null when
     * there is none.
     */
    public static DynamicEntity getFullEntity(String entityName, String id) throws DataException {
        return getFullEntity(entityName, id, AuthenticationUtil.getUserCurrentDomainId());
    }

    private static synchronized DynamicEntity getFullEntity(String entityName, String id, String domainId)
            throws DataException {
        // The key has no domain, so a hit is checked against the document's own domain and returns
        // null to other domains.
        byte[] cached = FULL_ENTITY_CACHE.get(cacheKey(entityName, id));
        if (cached != null) {
            DynamicEntity doc = (DynamicEntity) SerializationUtils.deserialize(cached);
            return domainId.equals(doc.getString(EntityConstants.DOMAIN_ID)) ? doc : null;
        }
        // Only the latest row counts, and it must belong to entityName; an id of another entity
        // gives null.
        List<DynamicEntity> docs = query(SELECT + "AND ID = ? AND IS_LATEST = 1", domainId, id);
        if (docs.isEmpty() || !entityName.equals(docs.get(0).getEntityName())) {
            return null;
        }
        DynamicEntity doc = docs.get(0);
        // References are reloaded once before caching, so later hits skip the extra queries.
        refreshReferences(doc, domainId);
        FULL_ENTITY_CACHE.put(cacheKey(entityName, id), SerializationUtils.serialize(doc));
        return doc;
    }

    /**
     * The latest document of the current domain with that document number, or null.
     */
    public static DynamicEntity getLatestEntityByRefNo(String entityName, String refNo, boolean full)
            throws DataException {
        return getLatestEntityByRefNo(entityName, refNo, full, AuthenticationUtil.getUserCurrentDomainId());
    }

    public static DynamicEntity getLatestEntityByRefNo(String entityName, String refNo, boolean full,
            String domainId) throws DataException {
        Criterion criterion = new Criterion(entityName);
        // The restriction uses whichever field the definition names as document number; with
        // several matches, the first the query returns wins.
        criterion.addRestriction(Restriction.eq(
                EntityDefManager.getLatestEntityDefinition(entityName).getDocNoField(), refNo));
        List<DynamicEntity> docs = findEntities(criterion, full, domainId);
        return docs.isEmpty() ? null : docs.get(0);
    }

    public static List<DynamicEntity> findEntities(Criterion criterion, boolean full) throws DataException {
        return findEntities(criterion, full, AuthenticationUtil.getUserCurrentDomainId());
    }

    /**
     * The documents of a given domain matching the criterion.
     */
    public static synchronized List<DynamicEntity> findEntities(Criterion criterion, boolean full, String domainId)
            throws DataException {
        List<DynamicEntity> result = new ArrayList<DynamicEntity>();
        // SQL narrows rows by domain, entity name and, if asked, the latest flag. Every other
        // restriction is checked in memory by criterion.matches on each deserialized row.
        for (DynamicEntity doc : query(SELECT + "AND ENTITY_NAME = ?" + (criterion.isLatestOnly()
                ? " AND IS_LATEST = 1" : ""), domainId, criterion.getEntityName())) {
            if (!criterion.matches(doc)) {
                continue;
            }
            // Latest rows go through getFullEntity and its cache, while older versions are
            // refreshed in place and never cached. The nested synchronized call reenters the class
            // lock this thread already holds.
            if (full && Integer.valueOf(1).equals(doc.get(EntityConstants.IS_LATEST))) {
                doc = getFullEntity(doc.getEntityName(), doc.getId(), domainId);
            } else if (full) {
                refreshReferences(doc, domainId);
            }
            result.add(doc);
        }
        return result;
    }

    /**
     * The one document matching, or null; more than one is an error.
     */
    public static DynamicEntity findUniqueBy(Criterion criterion, boolean full) throws DataException {
        List<DynamicEntity> docs = findEntities(criterion, full);
        // Example: two matching User rows throw with the message "2 User documents found".
        if (docs.size() > 1) {
            throw new DataException("000004", docs.size() + " " + criterion.getEntityName() + " documents found");
        }
        return docs.isEmpty() ? null : docs.get(0);
    }

    /**
     * The one document whose field has the value, or null.
     */
    public static DynamicEntity findUniqueEntityBy(String entityName, String fieldId, Object value, boolean full)
            throws DataException {
        Criterion criterion = new Criterion(entityName);
        criterion.addRestriction(Restriction.eq(fieldId, value));
        return findUniqueBy(criterion, full);
    }

    /**
     * Runs a named query, built here as a criterion.
     */
    public static List<DynamicEntity> findByQuery(String queryId, Map<String, Object> params) throws DataException {
        Criterion criterion;
        // loginId is compared ignoring case, and an id in params leaves out the document with that
        // id.
        if ("findUserIdByLoginId".equals(queryId)) {
            criterion = new Criterion("User");
            criterion.addRestriction(Restriction.eqIgnoreCase("loginId", (String) params.get("loginId")));
            if (params.containsKey("id")) {
                criterion.addRestriction(Restriction.ne("id", params.get("id")));
            }
        } else if ("listPricingRecords".equals(queryId)) {
            criterion = new Criterion("PricingRecord");
            criterion.addRestriction(Restriction.eq("itemId", params.get("itemId")));
        } else {
            throw new DataException("000005", "No query " + queryId);
        }
        // Results are plain documents, not full ones.
        return findEntities(criterion, false);
    }

    /**
     * Drops a cached full document, so its next full load reads the store again.
     */
    public static synchronized void removeFullEntityFromCache(String entityName, String id) {
        FULL_ENTITY_CACHE.remove(cacheKey(entityName, id));
    }

    private static String cacheKey(String entityName, String id) {
        return entityName + ":" + id;
    }

    /**
     * The form a document is stored in: deleted rows left out (rows get ids and their parent's id as parentId, and are no longer new), references as
     * headers.
     */
    private static DynamicEntity toStored(DynamicEntity entity, boolean headerOnly) {
        // The path set compares by identity, so only the very same object counts as a cycle.
        return toStored(entity, headerOnly, Collections.newSetFromMap(new IdentityHashMap<DynamicEntity, Boolean>()));
    }

    /**
     * As above; a reference met again on its own path (a cycle) is stored by its id alone.
     */
    private static DynamicEntity toStored(DynamicEntity entity, boolean headerOnly, Set<DynamicEntity> path) {
        DynamicEntity stored = new DynamicEntity(entity.getEntityName());
        stored.setNewEntity(entity.isNewEntity());
        // Each entity leaves the path once converted, so the same reference in two sibling fields
        // is stored in full both times; only a reference back to an ancestor becomes an id stub.
        if (!path.add(entity)) {
            stored.setId(entity.getId());
            return stored;
        }
        for (Map.Entry<String, Object> field : entity.entrySet()) {
            Object value = field.getValue();
            // References nest as headers, so a referenced document's collections are never stored
            // here.
            if (value instanceof DynamicEntity) {
                value = toStored((DynamicEntity) value, true, path);
            } else if (value instanceof Collection) {
                // A header drops its collection fields entirely rather than storing them empty.
                if (headerOnly) {
                    continue;
                }
                ((Collection<?>) value).removeIf(row -> ((DynamicEntity) row).isDeletedEntity());
                List<DynamicEntity> rows = new ArrayList<DynamicEntity>();
                // A row without an id gets a UUID before its own rows are converted, so nested
                // rows can take it as parentId. parentId is always the id of the entity holding
                // the collection.
                for (Object row : (Collection<?>) value) {
                    if (((DynamicEntity) row).getId() == null) {
                        ((DynamicEntity) row).setId(UUID.randomUUID().toString());
                    }
                    ((DynamicEntity) row).setNewEntity(false);
                    ((DynamicEntity) row).put("parentId", entity.getId());
                    // Rows are converted with headerOnly false, so they keep their own
                    // collections.
                    rows.add(toStored((DynamicEntity) row, false, path));
                }
                value = rows;
            }
            stored.put(field.getKey(), value);
        }
        path.remove(entity);
        return stored;
    }

    private static void refreshReferences(DynamicEntity entity, String domainId) throws DataException {
        // Only direct reference fields and references inside collection rows are reloaded.
        // References within a reloaded header stay as they were stored.
        for (Map.Entry<String, Object> field : entity.entrySet()) {
            Object value = field.getValue();
            if (value instanceof DynamicEntity && ((DynamicEntity) value).getId() != null) {
                // One query per reference, binding domain then id. A reference with no latest row
                // in this domain keeps its old header.
                List<DynamicEntity> refs = query(SELECT + "AND ID = ? AND IS_LATEST = 1", domainId,
                        ((DynamicEntity) value).getId());
                if (!refs.isEmpty()) {
                    // The reloaded document is cut to a header, as toStored does on save.
                    field.setValue(toStored(refs.get(0), true));
                }
            } else if (value instanceof Collection) {
                for (Object row : (Collection<?>) value) {
                    refreshReferences((DynamicEntity) row, domainId);
                }
            }
        }
    }

    private static List<DynamicEntity> query(String sql, String... params) throws DataException {
        List<DynamicEntity> docs = new ArrayList<DynamicEntity>();
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            // Every parameter is bound as a string, in placeholder order.
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    DynamicEntity doc = (DynamicEntity) SerializationUtils.deserialize(rs.getBytes("DOC"));
                    // The column value replaces the blob's, which is stale for versions that later
                    // saves have superseded.
                    doc.putValue(EntityConstants.IS_LATEST, rs.getInt("IS_LATEST"));
                    docs.add(doc);
                }
            }
        } catch (SQLException e) {
            throw new DataException("000001", "Cannot read documents", e);
        }
        return docs;
    }

    private static Connection getConnection() throws SQLException {
        if (connection == null) {
            // The URL is read with a null domain, so a null.jdbc.url key would win over jdbc.url.
            connection = DriverManager.getConnection(
                    SystemConfigManager.getInstance().getConfigValue("jdbc.url", null));
            try (Statement st = connection.createStatement()) {
                // Runs only when this process first connects; IF NOT EXISTS leaves an existing
                // table and sequence untouched.
                st.execute("CREATE TABLE IF NOT EXISTS CBX_DOC (ID VARCHAR(64) NOT NULL, VERSION BIGINT NOT NULL, "
                        + "ENTITY_NAME VARCHAR(100) NOT NULL, IS_LATEST INT NOT NULL, DOMAIN_ID VARCHAR(100), "
                        + "DOC BLOB NOT NULL, PRIMARY KEY (ID, VERSION))");
                st.execute("CREATE SEQUENCE IF NOT EXISTS CBX_DOC_NO");
            }
        }
        return connection;
    }
}
