/*
 * Keeps one reusable popup window per desktop, stored as the desktop attribute hyperlinkPopupWin,
 * and swaps its content each time show is called.
 */
package com.core.cbx.ui.zk.component;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

/**
 * The popup window of the desktop that shows a referenced document's read-only form.
 */
public class HyperlinkPopupWin extends Window {

    private static final long serialVersionUID = 1L;

    /**
     * Reuses the stored window while it is still on a page. If none was made, or the stored one
     * was closed and so detached, it makes a new window, places it on the desktop's first page and
     * stores it.
     */
    public static HyperlinkPopupWin getInstance() {
        Desktop desktop = Executions.getCurrent().getDesktop();
        HyperlinkPopupWin win = (HyperlinkPopupWin) desktop.getAttribute("hyperlinkPopupWin");
        if (win == null || win.getPage() == null) {
            win = new HyperlinkPopupWin();
            win.setClosable(true);
            win.setSizable(true);
            win.setWidth("940px");
            win.setHeight("600px");
            win.setContentStyle("overflow:auto");
            win.setPosition("center,center");
            win.setPage(desktop.getFirstPage());
            desktop.setAttribute("hyperlinkPopupWin", win);
        }
        return win;
    }

    /**
     * Shows the form, titled by the context's moduleId, docId and docVersion.
     */
    public void show(Component form, Map<String, Object> context) {
        // Only one form is shown at a time, so the previous form is removed before the new one is
        // added.
        getChildren().clear();
        appendChild(form);
        // For moduleId Po, docId 123 and docVersion 2 the title reads "Po 123 v2", and a missing
        // key prints as null.
        setTitle(context.get("moduleId") + " " + context.get("docId") + " v" + context.get("docVersion"));
        // doOverlapped shows the window without blocking the page behind it, unlike doModal.
        doOverlapped();
    }
}
