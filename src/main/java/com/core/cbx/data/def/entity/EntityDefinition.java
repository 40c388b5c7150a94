/*
 * Holds one entity's name, its document number field and its ordered field list. EntityDefManager
 * fills the list while it parses.
 */
package com.core.cbx.data.def.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityDefinition {

    private final String entityName;
    private final String docNoField;
    /**
     * The live list is handed out by the getter, and the loader appends fields to it directly;
     * callers can change it the same way.
     */
    private final List<FieldDefinition> fieldDefinitions = new ArrayList<FieldDefinition>();

    public EntityDefinition(String entityName, String docNoField) {
        this.entityName = entityName;
        this.docNoField = docNoField;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * The field that holds the document number, or null for a child entity.
     */
    public String getDocNoField() {
        return docNoField;
    }

    public List<FieldDefinition> getFieldDefinitions() {
        return fieldDefinitions;
    }

    /**
     * A linear search that returns the first field with an equal id, or null when no field has it.
     */
    public FieldDefinition getFieldDefinition(String fieldId) {
        for (FieldDefinition fd : fieldDefinitions) {
            if (fd.getFieldId().equals(fieldId)) {
                return fd;
            }
        }
        return null;
    }
}
