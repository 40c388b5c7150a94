package com.core.cbx.ui.zk.action;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.UiException;

/**
 * Runs the UI action of that simple name in this package (or of that class name); the component
 * it runs for, when given, is in the context as $component.
 */
public final class ActionExecutor {

    private ActionExecutor() {
    }

    public static Object execute(String actionName, Component component, Map<String, Object> context) {
        Map<String, Object> actContext = new HashMap<String, Object>(context);
        if (component != null) {
            actContext.put("$component", component);
        }
        try {
            String className = actionName.contains(".") ? actionName
                    : ActionExecutor.class.getPackage().getName() + "." + actionName;
            return ((UIAction) Class.forName(className)
                    .getDeclaredConstructor().newInstance()).execute(actContext);
        } catch (ReflectiveOperationException e) {
            throw new UiException("No UI action " + actionName, e);
        }
    }
}
