package com.core.cbx.action.workerAction;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Locks a document for the current user, in memory; the result is false when another user holds
 * the lock.
 */
public class LockDocWorkerAction {

    /** Document id to the login id of the user holding its lock. */
    static final Map<String, String> LOCKS = new ConcurrentHashMap<String, String>();

    private final DynamicEntity doc;

    private boolean result;

    public LockDocWorkerAction(DynamicEntity doc) {
        this.doc = doc;
    }

    public void execute() {
        String loginId = AuthenticationUtil.getUser().getLoginId();
        result = loginId.equals(LOCKS.computeIfAbsent(doc.getId(), id -> loginId));
    }

    public boolean isResult() {
        return result;
    }
}
