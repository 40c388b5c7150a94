/*
 * Wraps a java.util.logging Logger, mapping debug to FINE, info to INFO, warn to WARNING and error
 * to SEVERE, and joining title and message as "title: message".
 */
package com.core.cbx.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's logger, written over java.util.logging.
 */
public class CNTLogger {

    private final Logger logger;

    /**
     * Package-private, so code outside this package gets loggers through LogFactory.
     */
    CNTLogger(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void debug(Object message) {
        logger.fine(String.valueOf(message));
    }

    public void info(Object message) {
        logger.info(String.valueOf(message));
    }

    /**
     * Concatenation turns a null detail into the text null.
     */
    public void warn(String title, Object detail) {
        logger.warning(title + ": " + detail);
    }

    public void warn(String title, String message, Throwable cause) {
        logger.log(Level.WARNING, title + ": " + message, cause);
    }

    public void error(String title, String message, Throwable cause) {
        logger.log(Level.SEVERE, title + ": " + message, cause);
    }
}
