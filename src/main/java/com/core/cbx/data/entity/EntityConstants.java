/*
 * Gives the map keys that DynamicEntity and Criterion use for system fields, and the string values
 * stored in the status fields. A restriction on VERSION or IS_LATEST lifts Criterion's latest-only
 * search.
 */
package com.core.cbx.data.entity;

/**
 * System field names and the shared status values of documents.
 */
public interface EntityConstants {

    String ID = "id";
    String VERSION = "version";
    String IS_LATEST = "isLatest";
    String REVISION = "revision";
    String DOMAIN_ID = "domainId";
    String STATUS = "status";
    String DOC_STATUS = "docStatus";
    String EDITING_STATUS = "editingStatus";

    interface EditingStatus {
        String DRAFT = "draft";
        String CONFIRMED = "confirmed";
    }

    interface DocStatus {
        String ACTIVE = "active";
        String INACTIVE = "inactive";
        String CANCELED = "canceled";
    }
}
