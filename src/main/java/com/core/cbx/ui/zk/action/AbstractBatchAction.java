/*
 * Base of view actions that send the selected rows to one server action. execute builds the
 * subclass's context from the view id and the selected documents, then dispatches it. The
 * failedList result decides between a success notification and a failure message box, and the view
 * is refreshed in both cases.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.SearchDocs;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Messagebox;

/**
 * Runs a server action on the rows selected in the view (viewId, $view), shows the success or
 * failure label and shows the view again.
 */
public abstract class AbstractBatchAction<T extends SearchDocs> implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        ViewGrid view = (ViewGrid) actContext.get("$view");
        T batch = buildBatchActionContext((String) actContext.get("viewId"), view.getSelectedDocs());
        try {
            ActionDispatcher.execute(batch);
        } catch (ActionException e) {
            // A dispatch failure is logged and rethrown as a UIException, so neither a message nor
            // a refresh follows.
            throw UIExceptionHandler.getInstance().handle(e);
        }
        // The context has to put a list under failedList, and only an empty list counts as
        // success.
        if (((List<?>) batch.getResultValue("failedList")).isEmpty()) {
            Clients.showNotification(CbxUiUtils.getLabel(getSuccessBatchMessage()));
        } else {
            Messagebox.show(CbxUiUtils.getLabel(getFailBatchMessage()));
        }
        view.refresh();
        return batch;
    }

    protected abstract T buildBatchActionContext(String viewId, List<DynamicEntity> selectedList);

    protected abstract String getFailBatchMessage();

    protected abstract String getSuccessBatchMessage();
}
