/*
 * Releases the lock on this document held by the logged-in user, removing the document id and
 * login id pair from LockDocWorkerAction.LOCKS.
 */
package com.core.cbx.action.workerAction;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;

/**
 * Releases the current user's lock on a document.
 */
public class UnlockDocWorkerAction {

    private final DynamicEntity doc;

    public UnlockDocWorkerAction(DynamicEntity doc) {
        this.doc = doc;
    }

    public void execute() {
        LockDocWorkerAction.LOCKS.remove(doc.getId(), AuthenticationUtil.getUser().getLoginId());
    }
}
