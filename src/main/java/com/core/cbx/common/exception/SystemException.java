package com.core.cbx.common.exception;

/**
 * A checked error of the platform, carrying an error id.
 */
public class SystemException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String id;

    public SystemException(String id, String message, Throwable cause) {
        super(message, cause);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
