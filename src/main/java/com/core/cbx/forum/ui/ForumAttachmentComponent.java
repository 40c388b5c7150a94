/*
 * Shows a message's attachments in its parent, one link per attachment, using fileName as the link
 * text and url as the target.
 */
package com.core.cbx.forum.ui;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.A;

/**
 * Shows a message's attachments in its parent, each file name as a link.
 */
public class ForumAttachmentComponent {

    private final Component parent;

    public ForumAttachmentComponent(Component parent) {
        this.parent = parent;
    }

    public void setValue(List<DynamicEntity> attachments) {
        // Clears old links first, so each call replaces the display; a null list leaves the parent
        // empty.
        parent.getChildren().clear();
        if (attachments != null) {
            for (DynamicEntity attachment : attachments) {
                A link = new A(attachment.getString("fileName"));
                link.setHref(attachment.getString("url"));
                // Opens the file in a new browser window or tab.
                link.setTarget("_blank");
                parent.appendChild(link);
            }
        }
    }
}
