package com.core.cbx.action.actionContext;

/**
 * Loads the latest document of a module by id; the version is that of the entity definition
 * (-1 for any).
 */
public class LoadDoc extends ActionContext {

    private final String docId;

    private final Integer entityVersion;

    public LoadDoc(String docId, Integer entityVersion, String moduleId) {
        super(null);
        this.docId = docId;
        this.entityVersion = entityVersion;
        setModuleId(moduleId);
    }

    public String getDocId() {
        return docId;
    }

    public Integer getEntityVersion() {
        return entityVersion;
    }
}
