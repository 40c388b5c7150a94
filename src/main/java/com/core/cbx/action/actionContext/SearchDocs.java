package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * Runs a per-document action on the rows selected in a view; the result "failedList" holds the
 * documents it failed on.
 */
public abstract class SearchDocs extends ActionContext {

    private final String viewId;

    private final List<DynamicEntity> selectedList;

    protected SearchDocs(String viewId, List<DynamicEntity> selectedList) {
        super(null);
        this.viewId = viewId;
        this.selectedList = selectedList;
        setActionId(SearchDocs.class.getSimpleName());
    }

    public String getViewId() {
        return viewId;
    }

    public List<DynamicEntity> getSelectedList() {
        return selectedList;
    }

    /**
     * The context of the per-document action for one selected document.
     */
    public abstract ActionContext buildDocContext(DynamicEntity doc);
}
