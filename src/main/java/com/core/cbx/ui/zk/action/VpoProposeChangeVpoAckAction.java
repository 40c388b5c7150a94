/*
 * Data inheritance action keyed by the "vpoProposeChangeVpoAck" mapping id.
 */
package com.core.cbx.ui.zk.action;

public class VpoProposeChangeVpoAckAction extends AbstractDataInheritanceAction {

    @Override
    public String getInheritanceId() {
        return "vpoProposeChangeVpoAck";
    }

}
