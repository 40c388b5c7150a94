package com.core.cbx.ui.zk.action;

import java.util.Map;

/**
 * An action of the UI, run by name through ActionExecutor with its context.
 */
public interface UIAction {

    Object execute(Map<String, Object> actContext);
}
