package com.core.cbx.ui.exception;

/**
 * An error to show to the person using the program.
 */
public class UIException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String id;

    public UIException(String id, Throwable cause) {
        super(cause == null ? id : cause.getMessage(), cause);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
