/*
 * Single-record inheritance action sharing the "projectNewMpo" mapping with the batch variant.
 */
package com.core.cbx.ui.zk.action;

public class ProjectGenerateMasterPOAction extends AbstractDataInheritanceAction {

    @Override
    public String getInheritanceId() {
        return "projectNewMpo";
    }
}
