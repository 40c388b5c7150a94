/*
 * Base for popup selection composers that narrow a view grid by merchandise hierarchy.
 * selectWithHcl reads the hierarchy name from the main window's HclGroup and runs a
 * SelectItemWithHcl action to obtain ssl, rssl and the hierarchy definition. It then locates the
 * header's node through the datasource and appends hierarchyId, rssl and ssl parameters to the
 * grid's view params. The two private helpers only format and append those parameters.
 */
package com.core.cbx.ui.popup;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.HierarchyUniqueCheckAction;
import com.core.cbx.action.actionContext.SelectItemWithHcl;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.hcl.HclNode;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BasePopupComposer;
import com.core.cbx.ui.zk.cul.HclGroup;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;

public abstract class AbstractPopupSelectWithHclComposer extends BasePopupComposer {
    public static final String SEPARATOR = "/";

    /**
     * Joins key=value pairs inside a grid's view-parameter string.
     */
    public static final String AND_SEPARATOR = "&";

    /**
     * String forms of the rssl flag as written into view params.
     */
    public static final String KEY_TRUE = "true";

    public static final String KEY_FALSE = "false";

    protected final CNTLogger logger = LogFactory.getLogger(getClass());

    /**
     * viewId names a ViewGrid inside this popup's view, and hclKeyId names the datasource field
     * holding the header's hierarchy node. The main window must hold an HclGroup with id
     * "merchandiseHierarchy", because the lookup result is cast without a check.
     */
    protected void selectWithHcl(String viewId, String hclKeyId) throws ActionException {
        Component hierarchy = MainWin.getCurrent().getFellowIfAny("merchandiseHierarchy");
        String hclName = ((HclGroup) hierarchy).getHclName();

        SelectItemWithHcl actionContext =
                new SelectItemWithHcl(hclName, datasource.getEntityName());
        ActionDispatcher.execute(actionContext);
        // An empty result here means the header has no hierarchy selected, which takes the
        // empty-hierarchyId branch below.
        String hclNodeId = BusinessUtil.getSaftIDValue(datasource.get(hclKeyId));
        ViewGrid viewGrid = (ViewGrid) getView().getFellowIfAny(viewId);
        if (viewGrid != null) {
            boolean rssl = actionContext.isRssl();
            int ssl = actionContext.getSsl();
            String rsslStr = rssl ? KEY_TRUE : KEY_FALSE;
            // When ssl is zero or negative, the grid's view params are left untouched.
            if (ssl > 0) {
                if (StringUtils.isNotEmpty(hclNodeId)) {
                    logger.debug("Header have merchandise Hierarchy...");
                    HclNode hclNode = actionContext.getHclDef().findNodeById(hclNodeId);
                    logger.debug("Use the current MH to find out the hcl node");
                    // If the id is not found in the hierarchy definition, nothing is appended and
                    // the grid stays unfiltered by hierarchy.
                    if (hclNode != null) {
                        int nodeLevel = (int) hclNode.getNodeLevel();
                        String lineage = hclNode.getLineage();
                        // Example: with ssl 2 and a node at level 4, the path is derived from the
                        // lineage at level 2. With ssl 5 and the same node, hierarchyId becomes
                        // the literal "NoRecordShouldBeListed".
                        if (ssl <= nodeLevel && lineage != null) {
                            String hclPath =
                                    HierarchyUniqueCheckAction.getHclPathBySsl(lineage,
                                            hclNodeId, ssl);
                            setViewParams(viewGrid, hclPath, rsslStr, ssl);
                        } else {
                            setViewParams(viewGrid, "NoRecordShouldBeListed", rsslStr, ssl);
                        }
                    }
                } else {
                    logger.debug("Header merchandise Hierarchy is null, set empty view params");
                    // Produces "hierarchyId=&rssl=...&ssl=..." with an empty hierarchy value.
                    setViewParams(viewGrid, "", rsslStr, ssl);
                }
            }
        }
    }

    /**
     * Appends to any existing params. Example: "a=1" becomes "a=1&hierarchyId=P&rssl=true&ssl=2".
     * Each call appends again, so two calls leave two sets of these keys.
     */
    private static void setViewParams(ViewGrid viewGrid, String lineage, String rsslStr, int ssl) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(viewGrid.getViewParams())) {
            sb.append(viewGrid.getViewParams());
            sb.append(AND_SEPARATOR);
            sb.append(setCommonViewParams(lineage, rsslStr, ssl));
            viewGrid.setViewParams(sb.toString());
        } else {
            viewGrid.setViewParams(setCommonViewParams(lineage, rsslStr, ssl));
        }
    }

    /**
     * Returns "hierarchyId=<path>&rssl=<flag>&ssl=<n>", for example
     * "hierarchyId=P&rssl=false&ssl=3".
     */
    private static String setCommonViewParams(String hclPath, String rsslStr, int ssl) {
        StringBuilder sb = new StringBuilder();
        sb.append("hierarchyId=");
        sb.append(hclPath);
        sb.append(AND_SEPARATOR);
        sb.append("rssl=");
        sb.append(rsslStr);
        sb.append(AND_SEPARATOR);
        sb.append("ssl=");
        sb.append(ssl);
        return sb.toString();
    }
}
