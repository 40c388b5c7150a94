/*
 * Hooks inheritance rules to the selection fields of an order form. After compose, each entry from
 * getSelectionFieldInheritanceInfos, which is parsed from the module setting, gets an ON_CHANGE
 * listener on the field with that id. The listener calls inherit, which saves the bound fields
 * into datasource and runs an InheritanceTask from the chosen document. It then replaces
 * datasource with the task's result and reloads the binder.
 */
package com.core.cbx.base.form;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.AbstractDataInheritanceAction;
import com.core.cbx.ui.zk.composer.BaseFormComposer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;

/**
 * An order form: choosing a document in a selection field (or in a grid's reference cells) runs
 * that field's inheritance rule into the form and shows it again. The fields are
 * getSelectionFieldInheritanceInfos(), by default the module setting selectionInheritance
 * ("ruleId:fieldId,...").
 */
public class OrderFormComposer extends BaseFormComposer {

    private static final long serialVersionUID = 1L;

    /**
     * A selection field and the rule its choice runs.
     */
    public static class SelectionFieldInheritanceInfo {

        private final String ruleId;

        private final String fieldId;

        public SelectionFieldInheritanceInfo(String ruleId, String fieldId) {
            this.ruleId = ruleId;
            this.fieldId = fieldId;
        }
    }

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        // The info list is read once, at compose time; an id with no matching component on the
        // page is skipped.
        for (SelectionFieldInheritanceInfo info : getSelectionFieldInheritanceInfos()) {
            Component field = comp.getFellowIfAny(info.fieldId);
            if (field != null) {
                // The change event's data must be the chosen DynamicEntity or null, or the cast
                // fails.
                field.addEventListener(Events.ON_CHANGE, event -> inherit(info.ruleId, (DynamicEntity) event.getData()));
            }
        }
    }

    public List<SelectionFieldInheritanceInfo> getSelectionFieldInheritanceInfos() {
        List<SelectionFieldInheritanceInfo> infos = new ArrayList<SelectionFieldInheritanceInfo>();
        String setting = ActionDispatcher.getModuleSetting((String) view.getAttribute("module"),
                "selectionInheritance");
        // Example: "R1:customer,R2:vendor" gives two entries. A null or empty setting gives none.
        // An entry with no colon takes the whole entry as rule id and an empty field id.
        for (String info : StringUtils.split(StringUtils.defaultString(setting), ',')) {
            infos.add(new SelectionFieldInheritanceInfo(StringUtils.substringBefore(info, ":"),
                    StringUtils.substringAfter(info, ":")));
        }
        return infos;
    }

    private void inherit(String ruleId, DynamicEntity chosen) {
        // Saving first means the rule's result builds on the form's current edits. A null choice
        // only saves and reloads.
        binder.saveAll();
        if (chosen != null) {
            InheritanceTask task = new InheritanceTask(ruleId, null, datasource, true);
            task.setSrcEntityName(chosen.getEntityName());
            task.setSrcEntityVersion(chosen.getEntityVersion());
            task.addSrcEntityId(chosen.getId());
            datasource = AbstractDataInheritanceAction.run(task);
        }
        binder.loadAll();
    }
}
