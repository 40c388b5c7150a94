/*
 * A system exception raised when validation cannot be carried out, keeping an error id, message
 * and cause.
 */
package com.core.cbx.validation;

import com.core.cbx.common.exception.SystemException;

public class ValidationException extends SystemException {

    private static final long serialVersionUID = 1L;

    public ValidationException(String id, String message, Throwable cause) {
        super(id, message, cause);
    }
}
