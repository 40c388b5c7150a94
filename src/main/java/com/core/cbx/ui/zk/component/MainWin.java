/*
 * Builds the whole screen in its constructor: a top bar with a user list and a hierarchy picker, a
 * left list with one entry per module id, and a centre area holding mainPanel. The main panel
 * shows one thing at a time. openModule and openForm each clear it, record the current module, and
 * add a toolbar whose buttons run the UI actions named in the module's viewToolbar or formToolbar
 * setting. getCurrent finds the window through the desktop attribute set in onCreate, or through
 * the window constructed last when no execution is active.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.HclGroup;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;
import com.core.cbx.ui.zk.form.ZKFormEngine;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Borderlayout;
import org.zkoss.zul.Button;
import org.zkoss.zul.Center;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.North;
import org.zkoss.zul.West;
import org.zkoss.zul.Window;

/**
 * The main window: the user picker (the sign-in stand-in), the merchandise hierarchy, the module
 * list and the main panel, where a module opens as its view (or the screen of its settings) and a
 * document as its form, each under its toolbar.
 */
public class MainWin extends Window {

    private static final long serialVersionUID = 1L;

    /**
     * One form engine is shared by every main window to load form definitions and turn them into
     * zul.
     */
    private static final ZKFormEngine FORM_ENGINE = new ZKFormEngine();

    private final Div mainPanel = new Div();

    /**
     * The module opened last, whether as a view or a form. A user change reopens it as a view.
     */
    private String moduleId;

    /** The main window made last, for calls outside a request. */
    private static MainWin lastCreated;

    public static MainWin getCurrent() {
        // Outside a request there is no desktop to ask, so the static field is used. Inside one,
        // the desktop attribute is read, and it is null until onCreate has run.
        return Executions.getCurrent() == null ? lastCreated
                : (MainWin) Executions.getCurrent().getDesktop().getAttribute("mainWin");
    }

    public void onCreate() {
        // Registers the window on its desktop so that actions such as OpenDocAction can reach it
        // through getCurrent.
        getDesktop().setAttribute("mainWin", this);
    }

    public MainWin() {
        lastCreated = this;
        Borderlayout layout = new Borderlayout();
        North north = new North();
        Hlayout top = new Hlayout();
        top.appendChild(new Label(CbxUiUtils.getLabel("lbl.main.user")));
        Listbox users = new Listbox();
        users.setMold("select");
        for (CntUser user : AuthenticationUtil.getUsers()) {
            Listitem item = users.appendItem(user.getLoginId() + " (" + user.getCurrentDomainId() + ")", null);
            item.setValue(user);
            // The entry whose login id matches the current user starts out selected.
            item.setSelected(user.getLoginId().equals(AuthenticationUtil.getUser().getLoginId()));
        }
        // Switching user changes who AuthenticationUtil reports, then redraws the open module
        // under that user. An open form is replaced by the module's view.
        users.addEventListener(Events.ON_SELECT, event -> {
            AuthenticationUtil.setUser((CntUser) users.getSelectedItem().getValue());
            if (moduleId != null) {
                openModule(moduleId);
            }
        });
        top.appendChild(users);
        top.appendChild(new Label(CbxUiUtils.getLabel("lbl.main.hierarchy")));
        HclGroup hierarchy = new HclGroup();
        hierarchy.setId("merchandiseHierarchy");
        top.appendChild(hierarchy);
        north.appendChild(top);
        West west = new West();
        west.setWidth("200px");
        west.setAutoscroll(true);
        Listbox modules = new Listbox();
        // Each module id gets an entry labelled lbl.module.<id>, and clicking it opens that
        // module's view.
        for (String module : ActionDispatcher.getModuleIds()) {
            modules.appendItem(CbxUiUtils.getLabel("lbl.module." + module), module)
                    .addEventListener(Events.ON_CLICK, event -> openModule(module));
        }
        west.appendChild(modules);
        Center center = new Center();
        center.setAutoscroll(true);
        center.appendChild(mainPanel);
        layout.appendChild(north);
        layout.appendChild(west);
        layout.appendChild(center);
        appendChild(layout);
    }

    public Div getMainPanel() {
        return mainPanel;
    }

    public void openModule(String module) {
        moduleId = module;
        // Clearing first keeps the panel to one toolbar and one view.
        mainPanel.getChildren().clear();
        Map<String, Object> context = new HashMap<String, Object>();
        String screen = ActionDispatcher.getModuleSetting(module, "screen");
        Component view;
        // Without a screen setting the module shows a ViewGrid. With one, the setting is a class
        // name built through its no-argument constructor, and the view context then has no viewId
        // or $view.
        if (screen == null) {
            view = new ViewGrid(module);
            context.put("viewId", view.getId());
            context.put("$view", view);
        } else {
            try {
                // A missing class, a missing or inaccessible no-argument constructor, or a
                // constructor that throws all become a UiException.
                view = (Component) Class.forName(screen).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new UiException(e);
            }
        }
        mainPanel.appendChild(toolbar(module, "viewToolbar", context));
        mainPanel.appendChild(view);
    }

    public void openForm(String module, DynamicEntity doc) {
        moduleId = module;
        mainPanel.getChildren().clear();
        // The form definition is chosen by module and by the document's entity version as text;
        // for example, version 3 is passed as "3".
        FormDef formDef = FORM_ENGINE.loadFormConf(module, String.valueOf(doc.getEntityVersion()), doc);
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("doc", doc);
        args.put("module", module);
        args.put("formConf", formDef);
        // The zul is built straight into mainPanel with doc, module and formConf as arguments.
        // BaseFormComposer then stores itself on the form root as $c.
        Component form = Executions.createComponentsDirectly(
                FORM_ENGINE.transform(module, formDef.getVersion(), formDef), "zul", mainPanel, args);
        // Copying $c onto the panel lets actions such as ItemPopupVqAction find the open form's
        // composer.
        mainPanel.setAttribute("$c", form.getAttribute("$c"));
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("$composer", form.getAttribute("$c"));
        // createComponentsDirectly has already appended the form, so the toolbar is inserted
        // before it to sit on top.
        mainPanel.insertBefore(toolbar(module, "formToolbar", context), form);
    }

    public Object doUiAction(String actionName, Component component, Map<String, Object> context) {
        // Runs the named UI action exactly as a toolbar button click does.
        return ActionExecutor.execute(actionName, component, context);
    }

    private Hlayout toolbar(String module, String key, Map<String, Object> context) {
        context.put("moduleId", module);
        Hlayout toolbar = new Hlayout();
        // The setting is a comma list of action names: "SaveDocAction,SendDocAction" gives two
        // buttons. A missing setting becomes an empty string and gives no buttons, and empty items
        // between commas are skipped.
        for (String action : StringUtils.split(StringUtils.defaultString(ActionDispatcher.getModuleSetting(module, key)), ',')) {
            Button button = new Button(CbxUiUtils.getLabel("lbl.action." + action));
            // All buttons of one toolbar share a single context map, which holds moduleId and, for
            // a form, $composer.
            button.addEventListener(Events.ON_CLICK, event -> ActionExecutor.execute(action, button, context));
            toolbar.appendChild(button);
        }
        return toolbar;
    }
}
