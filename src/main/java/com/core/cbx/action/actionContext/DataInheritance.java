package com.core.cbx.action.actionContext;

import com.core.cbx.action.inheritance.InheritanceTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs inheritance tasks; each task holds its result.
 */
public class DataInheritance extends ActionContext {

    private final List<InheritanceTask> inheritanceTasks = new ArrayList<InheritanceTask>();

    public DataInheritance() {
        super(null);
    }

    /**
     * Runs the tasks through the server action of that id instead.
     */
    public DataInheritance(String actionId) {
        super(null);
        setActionId(actionId);
    }

    public void addInheritanceTask(InheritanceTask task) {
        inheritanceTasks.add(task);
    }

    public List<InheritanceTask> getInheritanceTasks() {
        return inheritanceTasks;
    }
}
