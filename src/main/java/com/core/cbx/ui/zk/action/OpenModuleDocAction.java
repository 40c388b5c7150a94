/*
 * Opens a referenced document read-only in a hyperlink popup. renderWinForm resolves a module id,
 * document id and version from the action context by one of four routes, chosen in order: grid
 * row, view, entity, or the calling composer's datasource. It then loads the document with a
 * LoadDoc action and builds a read-only, in-popup form through the shared ZKFormEngine. The
 * resulting ZUL components are shown in HyperlinkPopupWin. The view route instead hands off to
 * OpenDocAction. execute calls closeAllPopups only after rendering, and always returns null.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetModuleCodeByEntityName;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.ResolveRefEntityID;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.component.HyperlinkPopupWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.form.ZKFormEngine;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;

public class OpenModuleDocAction implements UIAction {
    public static final String POPUP_WIN_ID = "popupWinId";

    /**
     * One static engine is shared by every instance and subclass.
     */
    protected static ZKFormEngine formEngine = new ZKFormEngine();

    @Override
    public Object execute(Map<String, Object> actContext) {
        renderWinForm(actContext);
        CbxUiUtils.closeAllPopups();
        return null;
    }

    protected void renderWinForm(Map<String, Object> actContext) {
        String moduleId = (String) actContext.get("moduleId");
        String fieldId = (String) actContext.get("fieldId");
        String gridId = (String) actContext.get("gridId");
        String view = (String) actContext.get("view");
        Object docVer = actContext.get("docVersion");
        DynamicEntity entity = (DynamicEntity) actContext.get("entity");
        DynamicEntity rowData = (DynamicEntity) actContext.get("rowData");
        String docId = null;

        // The branch order sets precedence: a non-empty gridId wins over view, view wins over
        // entity, and entity wins over the composer fallback.
        if (StringUtils.isNotEmpty(gridId)) {
            // The field may hold a plain id string or a referenced entity that ResolveRefEntityID
            // turns into an id. Any other value leaves docId null, which ends in the "Can't open
            // doc" log.
            Object doc = FieldValueGetter.getEntityFieldValue(rowData, fieldId);
            if (doc instanceof String) {
                docId = ObjectUtils.toString(doc);
            } else if (doc instanceof DynamicEntity) {
                docId = getRefEntityID(rowData.getEntityName(), fieldId, (DynamicEntity) doc);
            }
        } else if (StringUtils.isNotEmpty(view)) {
            // This route needs rowData and delegates with only moduleId and docId, so the version
            // handling and popup rendering below never run for it.
            docId = (String) rowData.get(fieldId);
            Map<String, Object> context = new HashMap<>();
            context.put("moduleId", moduleId);
            context.put("docId", docId);
            ActionExecutor.execute("OpenDocAction", null, context);
            return;
        } else if (entity != null) {
            LogFactory.getLogger(OpenModuleDocAction.class).info("entity: " + entity);
            // A Codelist entry opens its owning CodelistBook: the module comes from that entity
            // name and the id from parentId.
            if ("Codelist".equals(entity.getEntityName())) {
                moduleId = getModuleCodeByEntityName("CodelistBook");
                docId = entity.getString("parentId");
                docVer = entity.getEntityVersion();
            } else {
                moduleId = getModuleCodeByEntityName(entity.getEntityName());
                docId = entity.getId();
                docVer = entity.getEntityVersion();
            }
        } else {
            // The fallback reads the field from the composer stored under "$composer".
            GenericComposer composer = (GenericComposer) actContext.get("$composer");
            DynamicEntity datasource = (DynamicEntity) composer.getDatasource();
            Object doc = FieldValueGetter.getEntityFieldValue(datasource, fieldId);
            if (doc instanceof String) {
                docId = ObjectUtils.toString(doc);
            } else if (doc instanceof DynamicEntity) {
                docId = getRefEntityID(datasource.getEntityName(), fieldId, (DynamicEntity) doc);
            }

        }

        // Version rule: a missing value gives 1 and an Integer is used as is. Otherwise the raw
        // "docVersion" context value is parsed as a decimal string, for example "3" gives 3.
        // entityVersion is never null afterwards, so the check below depends on moduleId and
        // docId.
        Integer entityVersion = null;
        if (docVer == null) {
            entityVersion = 1;
        } else {
            if (docVer instanceof Integer) {
                entityVersion = (Integer) docVer;
            } else {
                entityVersion = Integer.parseInt((String) actContext.get("docVersion"));
            }
        }

        Map<String, Object> arg = new HashMap<String, Object>();
        DynamicEntity doc = null;
        // moduleId can be null here when the module lookup by entity name failed and only logged a
        // warning.
        if ((moduleId != null) && (docId != null) && (entityVersion != null)) {
            LogFactory.getLogger(OpenModuleDocAction.class).info("moduleId:" + moduleId);
            LogFactory.getLogger(OpenModuleDocAction.class).info("docId:" + docId);
            LogFactory.getLogger(OpenModuleDocAction.class).info("docVer:" + docVer);
            try {
                doc = loadDoc(moduleId, docId, entityVersion);
            } catch (ActionException e) {
                // Action failures are converted by UIExceptionHandler and rethrown instead of
                // being logged.
                throw UIExceptionHandler.getInstance().handle(e);
            }
            // A null result shows nothing and logs nothing.
            if (doc != null) {
                // The form version follows the loaded document's own version, defaulting to "1",
                // rather than the requested entityVersion.
                String formVersion =
                        doc.getEntityVersion() == null ? "1" : String.valueOf(doc.getEntityVersion());
                arg.put("doc", doc);
                arg.put("module", moduleId);
                FormDef formDef = formEngine.loadFormConf(moduleId, formVersion, doc);
                // The read-only and in-popup flags are set before transform consumes formDef, so
                // the generated ZUL is built with them.
                formDef.setReadonly(true);
                formDef.setInPopup(true);
                arg.put("formConf", formDef);
                // The components are created with no parent and the arg map passed to the page;
                // the popup window then displays them.
                Component form =
                        Executions.createComponentsDirectly(
                                formEngine.transform(moduleId, formVersion, formDef), "zul", null, arg);
                Map<String, Object> context = new HashMap<>();
                context.put("moduleId", moduleId);
                context.put("docId", docId);
                context.put("docVersion", formVersion);
                HyperlinkPopupWin.getInstance().show(form, context);
            }
        } else {
            LogFactory.getLogger(OpenModuleDocAction.class).info(
                    "Can't open doc " + moduleId + ", " + docId + ", " + entityVersion);
        }

    }

    /**
     * Returns the "docEntity" entry of the action's result map, which may be null.
     */
    protected static DynamicEntity loadDoc(String moduleId, String docId, Integer docVersion)
            throws ActionException {
        LoadDoc loadDoc = new LoadDoc(docId, docVersion, moduleId);
        ActionDispatcher.execute(loadDoc);
        return (DynamicEntity) loadDoc.getResultMap().get("docEntity");
    }

    /**
     * Returns null after logging a warning when the lookup action fails, so callers must handle a
     * missing module.
     */
    private static String getModuleCodeByEntityName(String entityName) {
        String module = null;
        GetModuleCodeByEntityName actionContext = new GetModuleCodeByEntityName(entityName);
        try {
            ActionDispatcher.execute(actionContext);
            module = (String) actionContext.getResultValue("result");
        } catch (ActionException e) {
            LogFactory.getLogger(OpenModuleDocAction.class).warn(
                    "WARN",
                    "Can't get module code by entity name " + entityName, e);
        }
        return module;
    }

    /**
     * Returns null when the resolved "docId" is not a String, and rethrows action failures as UI
     * exceptions.
     */
    private static String getRefEntityID(String entityName, String fieldId, DynamicEntity refEntity) {
        try {
            ResolveRefEntityID resolveRefEntityID =
                    new ResolveRefEntityID(entityName, fieldId, refEntity);
            ActionDispatcher.execute(resolveRefEntityID);
            Object docId = resolveRefEntityID.getResultValue("docId");
            if (!(docId instanceof String)) {
                return null;
            }
            return ObjectUtils.toString(docId);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }
}
