/*
 * Pairs an entity name and an optional definition version with a list of restrictions that are
 * combined with AND. matches tests one loaded entity against them. isLatestOnly tells the search
 * whether to limit itself to latest versions, based only on which fields are restricted.
 */
package com.core.cbx.data.search;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * What to find: documents of one entity (of one definition version when given) matching every
 * restriction. Only the latest versions are searched unless a restriction is on version or
 * isLatest.
 */
public class Criterion {

    private final String entityName;
    /**
     * Null means any definition version is accepted.
     */
    private final Integer entityVersion;
    private final List<Restriction> restrictions = new ArrayList<Restriction>();

    public Criterion(String entityName) {
        this(entityName, null);
    }

    public Criterion(String entityName, Integer entityVersion) {
        this.entityName = entityName;
        this.entityVersion = entityVersion;
    }

    public String getEntityName() {
        return entityName;
    }

    public void addRestriction(Restriction restriction) {
        restrictions.add(restriction);
    }

    /**
     * Returns false as soon as any restriction names version or isLatest, whatever its condition;
     * with no restrictions it returns true.
     */
    public boolean isLatestOnly() {
        for (Restriction restriction : restrictions) {
            if (EntityConstants.VERSION.equals(restriction.getFieldId())
                    || EntityConstants.IS_LATEST.equals(restriction.getFieldId())) {
                return false;
            }
        }
        return true;
    }

    public boolean matches(DynamicEntity entity) {
        // Compared with DynamicEntity.getEntityVersion, which returns 1 in the shown code, so any
        // other requested version matches no entity.
        if (entityVersion != null && !entityVersion.equals(entity.getEntityVersion())) {
            return false;
        }
        // All restrictions must hold; an empty list matches every entity of the right version.
        for (Restriction restriction : restrictions) {
            if (!restriction.matches(entity)) {
                return false;
            }
        }
        return true;
    }
}
