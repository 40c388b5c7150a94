/*
 * Tries to lock the context's document through the lock worker and returns the worker's boolean
 * outcome as the "result" result.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetDocLock;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.LockDocWorkerAction;

/**
 * Locks the document for the current user.
 */
public class GetDocLockAction extends BaseAction<GetDocLock> {

    @Override
    protected void process(GetDocLock actionContext) throws ActionException {
        LockDocWorkerAction lock = new LockDocWorkerAction(actionContext.getDoc());
        lock.execute();
        // False means the lock was not obtained.
        actionContext.setResult("result", lock.isResult());
    }
}
