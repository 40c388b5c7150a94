/*
 * Builds the result of each inheritance task in the context: when a task lists source ids the
 * sources are loaded in full and replace its source list, the inheritance model turns them for the
 * current user into a result, a new result is prepared as a new document, and the result is stored
 * on the task. A data error stops the loop as an ActionException, leaving earlier tasks with
 * results and later ones without.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.DataInheritance;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.action.workerAction.NewDocWorkerAction;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.inheritance.DataInheritanceModel;
import com.core.cbx.security.AuthenticationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each inheritance task: sources named by ids are loaded in full, and a new result is made
 * ready as a new document.
 */
public class DataInheritanceAction extends BaseAction<DataInheritance> {

    @Override
    protected void process(DataInheritance actionContext) throws ActionException {
        try {
            for (InheritanceTask task : actionContext.getInheritanceTasks()) {
                // With no ids the task's own source list, as already set, is used unchanged.
                if (!task.getSrcEntityIds().isEmpty()) {
                    List<DynamicEntity> sources = new ArrayList<DynamicEntity>();
                    for (String id : task.getSrcEntityIds()) {
                        DynamicEntity source = DynamicEntityModel.getFullEntity(task.getSrcEntityName(), id);
                        // One unknown id fails the whole action with "000007", before this task's
                        // transform runs.
                        if (source == null) {
                            throw new ActionException("000007", "No " + task.getSrcEntityName() + " " + id);
                        }
                        sources.add(source);
                    }
                    task.setSrcEntityList(sources);
                }
                DynamicEntity result = DataInheritanceModel.transform(task.getSrcEntityList(),
                        task.getInheritanceActionId(), AuthenticationUtil.getUser(), task.getDestinationEntity(),
                        task.isModifyDestination());
                // A result that is already stored is kept as is; only a new one passes through the
                // new-document worker, whose document replaces it.
                if (result.isNewEntity()) {
                    NewDocWorkerAction newDoc = new NewDocWorkerAction(result);
                    newDoc.execute();
                    result = newDoc.getDoc();
                }
                task.setResultEntity(result);
            }
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }
}
