package com.core.cbx.action;

import com.core.cbx.action.actionContext.SelectItemWithHcl;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.hcl.HclDefinition;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Reads the chosen hierarchy for a selection (the server action of SelectItemWithHcl), and the
 * hierarchy path rules. Without a stored hierarchy of that name the level is 0: no narrowing.
 */
public class HierarchyUniqueCheckAction extends BaseAction<SelectItemWithHcl> {

    @Override
    protected void process(SelectItemWithHcl actionContext) throws ActionException {
        try {
            DynamicEntity hcl = StringUtils.isEmpty(actionContext.getHclName()) ? null
                    : DynamicEntityModel.findUniqueEntityBy("Hcl", "name", actionContext.getHclName(), true);
            if (hcl != null) {
                actionContext.setHcl(new HclDefinition(hcl), hcl.getLong("ssl") == null ? 0 : hcl.getLong("ssl").intValue(),
                        BooleanUtils.isTrue(hcl.getBoolean("rssl")));
            }
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }

    /**
     * The path of the node's ancestor at level ssl (or the node itself at its own level), e.g.
     * "/A/B" for node "/A/B/C" (lineage "/A/B") at level 2.
     */
    public static String getHclPathBySsl(String lineage, String nodeId, int ssl) {
        String path = nodeId.startsWith(lineage + "/") ? nodeId : lineage + "/" + nodeId;
        String[] codes = StringUtils.split(path, '/');
        return "/" + StringUtils.join(codes, '/', 0, Math.min(ssl, codes.length));
    }
}
