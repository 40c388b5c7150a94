package com.core.cbx.data.entity;

import com.core.cbx.common.type.DateTime;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.lang.SerializationUtils;

/**
 * A document or row: its entity name and its field values. A reference field holds a
 * DynamicEntity, a collection field a list of them.
 */
public class DynamicEntity extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityName;

    private boolean newEntity = true;

    private boolean deletedEntity;

    public DynamicEntity(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * The version of the entity's definition.
     */
    public Integer getEntityVersion() {
        return 1;
    }

    public String getId() {
        return (String) get(EntityConstants.ID);
    }

    public void setId(String id) {
        put(EntityConstants.ID, id);
    }

    public Long getVersion() {
        return getLong(EntityConstants.VERSION);
    }

    public Long getRevision() {
        return getLong(EntityConstants.REVISION);
    }

    public boolean isNewEntity() {
        return newEntity;
    }

    public void setNewEntity(boolean newEntity) {
        this.newEntity = newEntity;
    }

    public boolean isDeletedEntity() {
        return deletedEntity;
    }

    public void setDeletedEntity() {
        this.deletedEntity = true;
    }

    public void putValue(String fieldId, Object value) {
        put(fieldId, value);
    }

    /**
     * The value as text; for a reference, the referenced document's id.
     */
    public String getString(String fieldId) {
        Object value = get(fieldId);
        if (value instanceof DynamicEntity) {
            return ((DynamicEntity) value).getId();
        }
        return value == null ? null : value.toString();
    }

    public Long getLong(String fieldId) {
        Object value = get(fieldId);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || "".equals(value) ? null : Long.valueOf(value.toString());
    }

    /**
     * The value as a flag; a value never set is false.
     */
    public Boolean getBoolean(String fieldId) {
        return Boolean.valueOf(String.valueOf(get(fieldId)));
    }

    public DateTime getDateTime(String fieldId) {
        return (DateTime) get(fieldId);
    }

    public DynamicEntity getEntity(String fieldId) {
        return (DynamicEntity) get(fieldId);
    }

    @SuppressWarnings("unchecked")
    public Collection<DynamicEntity> getEntityCollection(String fieldId) {
        return (Collection<DynamicEntity>) get(fieldId);
    }

    /**
     * An independent deep copy with the same values and a new id; rows keep theirs.
     */
    public DynamicEntity copy() {
        DynamicEntity copy = (DynamicEntity) SerializationUtils.clone(this);
        if (getId() != null) {
            copy.setId(UUID.randomUUID().toString());
        }
        return copy;
    }
}
