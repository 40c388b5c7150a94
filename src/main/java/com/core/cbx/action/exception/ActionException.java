/*
 * Action-level SystemException whose constructors each pass an id, a message and a cause to the
 * parent, using null for whichever is not given.
 */
package com.core.cbx.action.exception;

import com.core.cbx.common.exception.SystemException;

/**
 * A failed action: error id, message and cause.
 */
public class ActionException extends SystemException {

    private static final long serialVersionUID = 1L;

    public ActionException(String message) {
        super(null, message, null);
    }

    public ActionException(String id, Throwable cause) {
        // With only a cause, the message is taken from it; a null cause gives a null message
        // instead of a NullPointerException.
        super(id, cause == null ? null : cause.getMessage(), cause);
    }

    public ActionException(String id, String message) {
        super(id, message, null);
    }

    public ActionException(String id, String message, Throwable cause) {
        super(id, message, cause);
    }
}
