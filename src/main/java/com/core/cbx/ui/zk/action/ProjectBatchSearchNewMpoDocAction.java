/*
 * Batch action that generates master POs from selected projects through the "projectNewMpo"
 * inheritance under action id "projectGenerateMasterPO". It uses its own failure key with the
 * shared new-document success key.
 */
package com.core.cbx.ui.zk.action;

public class ProjectBatchSearchNewMpoDocAction extends AbstractBatchSearchNewDocAction {

    @Override
    public String getInheritanceId() {
        return "projectNewMpo";
    }

    @Override
    public String getActionId() {
        return "projectGenerateMasterPO";
    }

    @Override
    protected String getFailBatchMessage() {

        return "lbl.message.common.batchProjectNewMpo.failProcess";
    }

    @Override
    protected String getSuccessBatchMessage() {
        return "lbl.message.common.batchNewDocument.successProcess";
    }

}
