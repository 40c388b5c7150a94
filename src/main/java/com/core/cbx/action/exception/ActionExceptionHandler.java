/*
 * Singleton that logs a SystemException under its id, with the action id in front of the message,
 * and returns an ActionException for the caller to throw.
 */
package com.core.cbx.action.exception;

import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.common.exception.SystemException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;

/**
 * Logs an error met in an action and turns it into the ActionException to throw.
 */
public final class ActionExceptionHandler {

    private static final ActionExceptionHandler INSTANCE = new ActionExceptionHandler();

    private static final CNTLogger LOGGER = LogFactory.getLogger(ActionExceptionHandler.class);

    private ActionExceptionHandler() {
    }

    public static ActionExceptionHandler getInstance() {
        return INSTANCE;
    }

    public ActionException handle(SystemException e, ActionContext actionContext) {
        // Without a context the prefix is empty; with a SendDoc context a message "timeout"
        // becomes "SendDoc: timeout".
        String action = actionContext == null ? "" : actionContext.getActionId() + ": ";
        LOGGER.error(e.getId(), action + e.getMessage(), e);
        // An ActionException comes back as it is, with its message unprefixed; any other exception
        // is wrapped with the prefixed message and kept as the cause.
        return e instanceof ActionException ? (ActionException) e
                : new ActionException(e.getId(), action + e.getMessage(), e);
    }
}
