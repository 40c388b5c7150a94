package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DataInheritance;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Messagebox;

/**
 * From the rows selected in the view, runs the inheritance rule once with all of them as sources
 * (through the view module's server action of getActionId()), saves the new document through its
 * module's save and shows the success or failure label.
 */
public abstract class AbstractBatchSearchNewDocAction implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        ViewGrid view = (ViewGrid) actContext.get("$view");
        try {
            DynamicEntity doc = createDoc((String) actContext.get("moduleId"), view.getSelectedDocs());
            Clients.showNotification(CbxUiUtils.getLabel(getSuccessBatchMessage()) + " " + doc.getId());
            return doc;
        } catch (ActionException | RuntimeException e) {
            Messagebox.show(CbxUiUtils.getLabel(getFailBatchMessage()) + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The saved new document made from the selected documents of the module.
     */
    public DynamicEntity createDoc(String moduleId, List<DynamicEntity> selected) throws ActionException {
        InheritanceTask task = new InheritanceTask(getInheritanceId(), null, null, false);
        for (DynamicEntity doc : selected) {
            task.setSrcEntityName(doc.getEntityName());
            task.addSrcEntityId(doc.getId());
        }
        DataInheritance inheritance = new DataInheritance(getActionId());
        inheritance.setModuleId(moduleId);
        inheritance.addInheritanceTask(task);
        ActionDispatcher.execute(inheritance);
        SaveDoc save = new SaveDoc(task.getResultEntity());
        ActionDispatcher.execute(save);
        return save.getDoc();
    }

    public abstract String getInheritanceId();

    public abstract String getActionId();

    protected abstract String getFailBatchMessage();

    protected abstract String getSuccessBatchMessage();
}
