package com.core.cbx.action.actionContext;

import java.util.Map;

/**
 * Runs a named query; the result "resultSet" holds the documents found.
 */
public class ListEntities extends ActionContext {

    private final String queryId;

    private final Map<String, Object> params;

    public ListEntities(String queryId, Map<String, Object> params) {
        super(null);
        this.queryId = queryId;
        this.params = params;
    }

    public String getQueryId() {
        return queryId;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
