/*
 * Template for server actions: execute runs preprocess, validate, process and postprocess in that
 * order, and any step may clear isValidated to skip the rest. Only process must be written; the
 * other steps do nothing unless overridden.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;

/**
 * A server action: preprocess, validate, process and postprocess; a step that sets isValidated
 * to false stops the steps after it.
 */
public abstract class BaseAction<T extends ActionContext> {

    protected final CNTLogger logger = LogFactory.getLogger(getClass());

    /**
     * Starts true for each instance and nothing here resets it, so after a stopped run a later
     * execute on the same instance skips every step after preprocess.
     */
    protected boolean isValidated = true;

    public void execute(T actionContext) throws ActionException {
        preprocess(actionContext);
        // Checked before each step, so a flag cleared in validate also skips process and
        // postprocess.
        if (isValidated) {
            validate(actionContext);
        }
        if (isValidated) {
            process(actionContext);
        }
        if (isValidated) {
            postprocess(actionContext);
        }
    }

    protected void preprocess(T actionContext) throws ActionException {
    }

    protected void validate(T actionContext) throws ActionException {
    }

    protected abstract void process(T actionContext) throws ActionException;

    protected void postprocess(T actionContext) throws ActionException {
    }
}
