package com.core.cbx.ui.exception;

import com.core.cbx.common.exception.SystemException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;

/**
 * Logs an error met in the UI and gives the UIException to throw, whose message ZK shows.
 */
public final class UIExceptionHandler {

    private static final UIExceptionHandler INSTANCE = new UIExceptionHandler();

    private static final CNTLogger LOGGER = LogFactory.getLogger(UIExceptionHandler.class);

    private UIExceptionHandler() {
    }

    public static UIExceptionHandler getInstance() {
        return INSTANCE;
    }

    public UIException handle(SystemException e) {
        LOGGER.error(e.getId(), e.getMessage(), e);
        return new UIException(e.getId(), e);
    }
}
