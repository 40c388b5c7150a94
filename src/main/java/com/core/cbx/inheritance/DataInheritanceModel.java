/*
 * Reads the inheritance rules once from a classpath resource into two maps keyed by rule id, then
 * builds or fills a destination entity from source entities by those rules. transform checks each
 * source's type against the rule and lets copyFields apply each mapping line. When the rule names
 * a processor class, transform hands that class's new instance the sources, user and mapping
 * lines. A mapping line with a child rule calls transform again for each live source row, so the
 * child rule has to be in the resource too, or that call throws a DataException.
 */
package com.core.cbx.inheritance;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.inheritance.entity.DataMappingContainer;
import com.core.cbx.inheritance.transform.AbstractDMRProcessor;
import com.core.cbx.security.user.CntUser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Copies fields from source documents into a destination by the rules of the resource
 * inheritance-rules.txt: a line "ruleId SourceEntity DestinationEntity [ProcessorClass]" starts a
 * rule, indented lines "sourceField destinationField [childRuleId]" map fields ($self is the
 * source itself, $id its id); with a child rule each live source row becomes a new destination
 * row by that rule.
 */
public final class DataInheritanceModel {

    /**
     * Header tokens of each rule: [0] rule id, [1] source entity name, [2] destination entity
     * name, and an optional [3] processor class name.
     */
    private static final Map<String, String[]> RULES = new HashMap<String, String[]>();

    /**
     * The whitespace-split mapping lines of each rule, in file order; it is the same list the
     * loader fills while reading that rule's indented lines.
     */
    private static final Map<String, List<String[]>> MAPPINGS = new HashMap<String, List<String[]>>();

    static {
        try (InputStream in = DataInheritanceModel.class.getResourceAsStream("/inheritance-rules.txt")) {
            List<String[]> mappings = null;
            for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
                // A line that is blank, or starts with # after trimming, is skipped.
                if (StringUtils.isBlank(line) || line.trim().startsWith("#")) {
                    continue;
                }
                String[] parts = StringUtils.split(line.trim());
                // Only the first character decides the kind of line: an indented line joins the
                // list of the latest header, so the resource has to begin with a header line.
                if (Character.isWhitespace(line.charAt(0))) {
                    mappings.add(parts);
                } else {
                    // A repeated rule id replaces the earlier header and starts a new, empty
                    // mapping list.
                    RULES.put(parts[0], parts);
                    mappings = new ArrayList<String[]>();
                    MAPPINGS.put(parts[0], mappings);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read inheritance-rules.txt", e);
        }
    }

    private DataInheritanceModel() {
    }

    /**
     * The destination filled from the sources in turn; a new entity of the rule's destination
     * type unless a destination is given to modify.
     */
    public static DynamicEntity transform(List<DynamicEntity> sources, String ruleId, CntUser user,
            DynamicEntity destination, boolean modifyDestination) throws DataException {
        String[] rule = RULES.get(ruleId);
        if (rule == null) {
            throw new DataException("000008", "No inheritance rule " + ruleId);
        }
        // The given destination is filled in place only when it is not null and modifyDestination
        // is true; otherwise a new entity of type rule[2] is created.
        DynamicEntity result = destination != null && modifyDestination ? destination
                : DynamicEntityModel.createDynamicEntity(rule[2]);
        // Every source is copied into the same result, so a plain field mapped from several
        // sources ends with the last source's value, while child-rule rows accumulate.
        for (DynamicEntity source : sources) {
            if (!rule[1].equals(source.getEntityName())) {
                throw new DataException("000008", "Rule " + ruleId + " takes " + rule[1] + ", not " + source.getEntityName());
            }
            copyFields(source, ruleId, user, result);
        }
        // The processor is built by reflection on each call through its no-argument constructor;
        // any failure there or inside the processor becomes a DataException.
        if (rule.length > 3) {
            try {
                AbstractDMRProcessor processor = (AbstractDMRProcessor) Class.forName(rule[3])
                        .getDeclaredConstructor().newInstance();
                processor.setContainer(new DataMappingContainer(sources));
                processor.setUser(user);
                processor.setRuleContent(MAPPINGS.get(ruleId));
                // processTransform sees only the first source (null for an empty list), and a
                // non-null return replaces the result before processUpdate runs on it.
                DynamicEntity transformed = processor.processTransform(sources.isEmpty() ? null : sources.get(0), result);
                result = transformed == null ? result : transformed;
                processor.processUpdate(result);
            } catch (Exception e) {
                throw new DataException("000008", "Post-processor of rule " + ruleId + " failed", e);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void copyFields(DynamicEntity source, String ruleId, CntUser user, DynamicEntity destination)
            throws DataException {
        for (String[] mapping : MAPPINGS.get(ruleId)) {
            // Two tokens mean a plain copy: $self stores the source entity itself, $id its id, and
            // any other name that field's value, null included.
            if (mapping.length < 3) {
                Object value = "$self".equals(mapping[0]) ? source
                        : "$id".equals(mapping[0]) ? source.getId() : source.get(mapping[0]);
                destination.putValue(mapping[1], value);
                continue;
            }
            // An existing destination collection is reused, so several sources or a modified
            // destination add rows to it rather than replacing it.
            Collection<DynamicEntity> rows = (Collection<DynamicEntity>) destination.get(mapping[1]);
            if (rows == null) {
                rows = new ArrayList<DynamicEntity>();
                destination.putValue(mapping[1], rows);
            }
            Collection<DynamicEntity> sourceRows = source.getEntityCollection(mapping[0]);
            // A missing source collection counts as empty, and each row not marked deleted is
            // transformed on its own into a new entity by the child rule.
            for (DynamicEntity sourceRow : sourceRows == null ? new ArrayList<DynamicEntity>() : sourceRows) {
                if (!sourceRow.isDeletedEntity()) {
                    List<DynamicEntity> one = new ArrayList<DynamicEntity>();
                    one.add(sourceRow);
                    rows.add(transform(one, mapping[2], user, null, false));
                }
            }
        }
    }
}
