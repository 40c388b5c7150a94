package com.core.cbx.hcl;

import com.core.cbx.data.entity.DynamicEntity;

/**
 * A node of a hierarchy (an hclNodes row): its code, level (1 at the top) and lineage, the path of
 * its ancestors ("/A/B"). Its id is its path, lineage/code.
 */
public class HclNode {

    private final DynamicEntity row;

    public HclNode(DynamicEntity row) {
        this.row = row;
    }

    public String getId() {
        return getLineage() + "/" + row.getString("nodeCode");
    }

    public long getNodeLevel() {
        return row.getLong("nodeLevel");
    }

    public String getLineage() {
        return row.getString("lineage") == null ? "" : row.getString("lineage");
    }
}
