package com.core.cbx.ui.schema;

/**
 * What a form is built for: module, form version, entity, and whether it is read-only or shown
 * in a popup.
 */
public class FormDef {

    private final String moduleId;
    private final String version;
    private final String entityName;
    private boolean readonly;
    private boolean inPopup;

    public FormDef(String moduleId, String version, String entityName) {
        this.moduleId = moduleId;
        this.version = version;
        this.entityName = entityName;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVersion() {
        return version;
    }

    public String getEntityName() {
        return entityName;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isInPopup() {
        return inPopup;
    }

    public void setInPopup(boolean inPopup) {
        this.inPopup = inPopup;
    }
}
