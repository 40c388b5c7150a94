/*
 * Shows the notified parties as one label in its parent, their partyName values joined with ", ".
 */
package com.core.cbx.forum.ui;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Label;

/**
 * Shows the parties notified of a message in its parent, by name.
 */
public class ForumNotifyPartyComponent {

    private final Component parent;

    public ForumNotifyPartyComponent(Component parent) {
        this.parent = parent;
    }

    public void setValue(List<DynamicEntity> parties) {
        List<String> names = new ArrayList<String>();
        if (parties != null) {
            for (DynamicEntity party : parties) {
                names.add(party.getString("partyName"));
            }
        }
        // Replaces whatever the parent showed before; with no parties the label is empty.
        parent.getChildren().clear();
        // StringUtils.join writes a null name as empty text, so a party without a name leaves an
        // empty slot between commas.
        parent.appendChild(new Label(StringUtils.join(names, ", ")));
    }
}
