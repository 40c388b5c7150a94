/*
 * createWin builds the window around the document passed as the context's doc. It finds the module
 * from the document's entity name, loads the form definition, marks it as in a popup, and renders
 * the transformed zul as the window's first child. A Save button writes the binder's values into
 * the document, dispatches a SaveDoc through SaveDocAction and reloads the binder. Extra buttons
 * run named UI actions with one shared context holding the form's composer and module id, and the
 * window then opens modal.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.SaveDocAction;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.form.ZKFormEngine;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Window;

/**
 * A popup window showing a document's form (its first child) with a Save button and the buttons of
 * the context ("buttons": UI action name to label); closing it closes the window.
 */
public class PopupOpenDocWin extends Window {

    private static final long serialVersionUID = 1L;

    private static final ZKFormEngine FORM_ENGINE = new ZKFormEngine();

    /**
     * Attaches, fills and opens the window in one call, so calling it again on the same window
     * would add a second form and a second button row.
     */
    protected void createWin(Map<String, Object> context) {
        DynamicEntity doc = (DynamicEntity) context.get("doc");
        // The window is put on a page before the form is built into it.
        setPage(Executions.getCurrent().getDesktop().getFirstPage());
        String moduleId = ActionDispatcher.getModuleIdByEntityName(doc.getEntityName());
        FormDef formDef = FORM_ENGINE.loadFormConf(moduleId, String.valueOf(doc.getEntityVersion()), doc);
        formDef.setInPopup(true);
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("doc", doc);
        args.put("module", moduleId);
        Component form = Executions.createComponentsDirectly(FORM_ENGINE.transform(moduleId, formDef.getVersion(),
                formDef), "zul", this, args);
        // The form's composer sets the form root's $c attribute while the form is created, so it
        // can be read here.
        BaseFormComposer composer = (BaseFormComposer) form.getAttribute("$c");
        Hlayout buttons = new Hlayout();
        Button save = new Button(CbxUiUtils.getLabel("lbl.action.SaveDocAction"));
        save.addEventListener(Events.ON_CLICK, event -> {
            composer.getBinder().saveAll();
            // Whatever dispatch returns is not kept, so loadAll redraws from the same doc object
            // this window holds.
            new SaveDocAction().dispatch(new SaveDoc(doc));
            composer.getBinder().loadAll();
        });
        buttons.appendChild(save);
        @SuppressWarnings("unchecked")
        Map<String, String> extra = (Map<String, String>) context.get("buttons");
        Map<String, Object> actionContext = new HashMap<String, Object>();
        actionContext.put("$composer", composer);
        actionContext.put("moduleId", moduleId);
        // For example, an entry mapping ApproveDocAction to "Approve" gives a button labelled
        // Approve that runs ApproveDocAction.
        for (Map.Entry<String, String> button : extra.entrySet()) {
            Button action = new Button(button.getValue());
            action.addEventListener(Events.ON_CLICK, event -> ActionExecutor.execute(button.getKey(), action, actionContext));
            buttons.appendChild(action);
        }
        appendChild(buttons);
        setTitle(CbxUiUtils.getLabel("lbl.module." + moduleId));
        setClosable(true);
        setWidth("940px");
        setHeight("600px");
        setContentStyle("overflow:auto");
        // doModal blocks the rest of the page until the window is closed.
        doModal();
    }
}
