/*
 * Routes an action context to its server action: the module id is filled in from the document's
 * entity when absent, the class name is looked up in the settings, a new instance is built through
 * its no-argument constructor, and its execute runs the action steps. The settings are loaded
 * once, when the class is first used, and every static lookup here reads them.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.action.exception.ActionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Runs an action context through a new instance of the server action that the module settings
 * (resource modules.properties, "&lt;module&gt;.action.&lt;actionId&gt;", else
 * "default.action.&lt;actionId&gt;") name for its module and action id. The module comes from the
 * context or from the document's entity ("&lt;module&gt;.entity").
 */
public final class ActionDispatcher {

    /**
     * Filled once by the static block; all lookups only read it.
     */
    private static final Properties MODULES = new Properties();

    static {
        // An IOException while reading makes class initialisation fail, so no dispatch or lookup
        // can run.
        try (InputStream in = ActionDispatcher.class.getResourceAsStream("/modules.properties")) {
            MODULES.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read modules.properties", e);
        }
    }

    private ActionDispatcher() {
    }

    @SuppressWarnings("unchecked")
    public static void execute(ActionContext actionContext) throws ActionException {
        // An explicit module id always wins. If the entity matches no module the id stays null,
        // the first key becomes "null.action.<actionId>", and in practice only the default entry
        // can match.
        if (actionContext.getModuleId() == null && actionContext.getDoc() != null) {
            actionContext.setModuleId(getModuleIdByEntityName(actionContext.getDoc().getEntityName()));
        }
        String actionId = actionContext.getActionId();
        // The module's entry comes first: for module "vpo" and action "saveDoc",
        // "vpo.action.saveDoc" is tried, then "default.action.saveDoc".
        String className = MODULES.getProperty(actionContext.getModuleId() + ".action." + actionId,
                MODULES.getProperty("default.action." + actionId));
        if (className == null) {
            throw new ActionException("000005", "No action " + actionId + " in module " + actionContext.getModuleId());
        }
        BaseAction<ActionContext> action;
        try {
            // A new instance for every call, so isValidated and other instance state never carry
            // over from one dispatch to the next.
            action = (BaseAction<ActionContext>) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ActionException("000005", "Cannot create action " + className, e);
        }
        action.execute(actionContext);
    }

    /**
     * Modules are scanned in name order, so if two modules name the same entity the first by name
     * wins; a null entityName throws NullPointerException.
     */
    public static String getModuleIdByEntityName(String entityName) {
        for (String moduleId : getModuleIds()) {
            if (entityName.equals(MODULES.getProperty(moduleId + ".entity"))) {
                return moduleId;
            }
        }
        return null;
    }

    /**
     * A module's setting, else the one of "default".
     */
    public static String getModuleSetting(String moduleId, String key) {
        return MODULES.getProperty(moduleId + "." + key, MODULES.getProperty("default." + key));
    }

    /**
     * The modules, in name order.
     */
    public static List<String> getModuleIds() {
        List<String> moduleIds = new ArrayList<String>();
        // The TreeSet sorts the keys for a stable order: keys "b.entity", "a.action.x" and
        // "a.entity" give the modules ["a", "b"].
        for (String key : new TreeSet<String>(MODULES.stringPropertyNames())) {
            if (key.endsWith(".entity")) {
                moduleIds.add(StringUtils.substringBeforeLast(key, ".entity"));
            }
        }
        return moduleIds;
    }
}
