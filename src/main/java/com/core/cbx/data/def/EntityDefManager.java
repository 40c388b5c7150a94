/*
 * Parses the entity-def.txt resource once, when the class is first used, into an ordered map of
 * entity definitions, and answers lookups from that map. Entity lines create an EntityDefinition
 * and make it current. Each following indented line adds a FieldDefinition to that current entity.
 * Lookups by entity or field throw DataException instead of returning null, while isRowEntity
 * scans every field of every entity.
 */
package com.core.cbx.data.def;

import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.exception.DataException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Reads the entity definitions from the resource entity-def.txt: a line "Entity docNoField"
 * (docNoField "-" for none) starts an entity, indented lines "fieldId Type [Entity]
 * [validator=Class]" list its fields.
 */
public final class EntityDefManager {

    /**
     * Built in the static initializer, so a resource that cannot be read surfaces as the
     * IllegalStateException from load, and the class then fails to initialize.
     */
    private static final Map<String, EntityDefinition> DEFINITIONS = load();

    private EntityDefManager() {
    }

    public static EntityDefinition getLatestEntityDefinition(String entityName) throws DataException {
        EntityDefinition def = DEFINITIONS.get(entityName);
        if (def == null) {
            // Code "000002" marks an unknown entity name; callers never receive null from this
            // method.
            throw new DataException("000002", "No entity definition for " + entityName);
        }
        return def;
    }

    public static FieldDefinition getFieldDefinition(String entityName, String fieldId)
            throws DataException {
        // An unknown entity fails first with "000002", so "000003" means the entity exists but has
        // no field with this id.
        FieldDefinition fd = getLatestEntityDefinition(entityName).getFieldDefinition(fieldId);
        if (fd == null) {
            throw new DataException("000003", "No field definition for " + entityName + "." + fieldId);
        }
        return fd;
    }

    /**
     * Whether the entity is the row entity of a collection field (e.g. VpoShip of Vpo.vpoShip).
     */
    public static boolean isRowEntity(String entityName) {
        // Walks every field of every definition on each call, so the cost grows with the total
        // number of fields in the file.
        for (EntityDefinition def : DEFINITIONS.values()) {
            for (FieldDefinition fd : def.getFieldDefinitions()) {
                if ("Grid".equals(fd.getType()) && entityName.equals(fd.getRefEntityName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, EntityDefinition> load() {
        // LinkedHashMap keeps the file's entity order; a repeated entity name replaces the earlier
        // definition but stays at its first position.
        Map<String, EntityDefinition> defs = new LinkedHashMap<String, EntityDefinition>();
        try (InputStream in = EntityDefManager.class.getResourceAsStream("/entity-def.txt")) {
            EntityDefinition current = null;
            for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
                // Blank lines and lines whose trimmed text starts with "#" are skipped before the
                // indentation test.
                if (StringUtils.isBlank(line) || line.trim().startsWith("#")) {
                    continue;
                }
                String[] parts = StringUtils.split(line.trim());
                // A line starting at column 0 opens an entity. For example, "Vpo vpoNo" gives
                // entity Vpo with doc number field vpoNo, and "VpoShip -" gives VpoShip with no
                // doc number field.
                if (!Character.isWhitespace(line.charAt(0))) {
                    current = new EntityDefinition(parts[0], "-".equals(parts[1]) ? null : parts[1]);
                    defs.put(parts[0], current);
                    continue;
                }
                // Indented lines need an entity line above them, because current is used without a
                // null check.
                String refEntity = null;
                String validator = null;
                // Tokens after the type are optional: one starting with "validator=" gives the
                // validator class, and any other becomes the referenced entity, the last one
                // winning. "  vpoShip Grid VpoShip" gives field vpoShip of type Grid holding
                // VpoShip.
                for (int i = 2; i < parts.length; i++) {
                    if (parts[i].startsWith("validator=")) {
                        validator = StringUtils.substringAfter(parts[i], "=");
                    } else {
                        refEntity = parts[i];
                    }
                }
                current.getFieldDefinitions().add(new FieldDefinition(current.getEntityName(), parts[0],
                        parts[1], refEntity, validator));
            }
        } catch (IOException e) {
            // Unchecked, so the failure escapes the static initializer instead of being swallowed.
            throw new IllegalStateException("Cannot read entity-def.txt", e);
        }
        return defs;
    }
}
