/*
 * Finds a node of the hierarchy document by its path id, wrapping each hclNodes row as an HclNode
 * in turn.
 */
package com.core.cbx.hcl;

import com.core.cbx.data.entity.DynamicEntity;

/**
 * A hierarchy, read from an Hcl document's hclNodes rows.
 */
public class HclDefinition {

    private final DynamicEntity hcl;

    public HclDefinition(DynamicEntity hcl) {
        this.hcl = hcl;
    }

    public HclNode findNodeById(String nodeId) {
        for (DynamicEntity row : hcl.getEntityCollection("hclNodes")) {
            HclNode node = new HclNode(row);
            // The first row whose lineage/code equals nodeId wins, and no match gives null.
            if (node.getId().equals(nodeId)) {
                return node;
            }
        }
        return null;
    }
}
