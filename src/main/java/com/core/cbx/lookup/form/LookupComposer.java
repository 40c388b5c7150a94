/*
 * Builds the columns of the lookups grid from the lookup's data list type before data binding.
 * Every existing column is removed first. The full DataListType named by the datasource's
 * dataListTypeId is then loaded, and one column is appended for each enabled type item, carrying
 * its field id, type, label and mandatory flag. A Checkbox column for the disabled field, labelled
 * "Not Available", is appended last, unless the type could not be loaded. The other overrides only
 * delegate to the base composer.
 */
package com.core.cbx.lookup.form;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.ZulUtil;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.CollectionUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Columns;

public class LookupComposer extends BaseFormComposer {
    private static final long serialVersionUID = 1L;

    @Override
    public void afterDataBinding() {
        super.afterDataBinding();

    }

    @Override
    @SuppressWarnings("unchecked")
    public void initDataSource() {
        super.initDataSource();

    }

    @Override
    public void initDropdownStores() {
        super.initDropdownStores();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void beforeDataBinding() {
        super.beforeDataBinding();
        // getFellow throws if the view has no component with id "lookups", so this form must
        // define that grid.
        BaseGrid lookupsGrid = (BaseGrid) view.getFellow("lookups");
        Columns columns = lookupsGrid.getColumns();

        // Remove all existing columns before building them from the data list type.
        Component col = columns.getFirstChild();
        // The next sibling is read before each detach, because a detached column no longer links
        // to the rest; reading it afterwards would stop the loop after the first column.
        Component nextCol = col;

        while (col != null) {
            nextCol = col.getNextSibling();
            col.detach();

            col = nextCol;
        }

        // 1.Get dataListTypeId
        String dataListTypeId = (String) datasource.get("dataListTypeId");
        DynamicEntity dataListTypeEntity = null;
        try {
            dataListTypeEntity = DynamicEntityModel
                    .getFullEntity("DataListType", dataListTypeId);
        } catch (DataException e) {
            // The error is reported through the handler and dataListTypeEntity stays null, so the
            // method returns just below.
            UIExceptionHandler.getInstance().handle(e);
        }
        // With no type the grid is left with no columns at all, not even the disabled column.
        if (dataListTypeEntity == null) {
            return;
        }
        Collection<DynamicEntity> dataListTypeItemList = dataListTypeEntity
                .getEntityCollection("dataListTypeItems");
        if (CollectionUtils.isNotEmpty(dataListTypeItemList)) {
            Iterator<DynamicEntity> dataListTypeItemListIterator = dataListTypeItemList.iterator();
            DynamicEntity dataListTypeItemEntity = null;
            while (dataListTypeItemListIterator.hasNext()) {
                dataListTypeItemEntity = dataListTypeItemListIterator.next();
                // Items whose enabled flag is false get no column in the grid.
                if (dataListTypeItemEntity.getBoolean("enabled")) {
                    BaseColumn column = new BaseColumn();
                    String type = dataListTypeItemEntity.getString("fieldType");
                    column.setId(dataListTypeItemEntity.getString("fieldId"));
                    column.setType(type);
                    column.setLabel(dataListTypeItemEntity.getString("fieldLabel"));
                    column.setMandatory(dataListTypeItemEntity.getBoolean("mandatory"));
                    // Number columns use format "0" with the numberlabel formatter, so values show
                    // as whole numbers.
                    if (column.getType().equals("Number")) {
                        column.setFormat("0");
                        column.setFormaterClass("numberlabel");
                    }
                    // Width and cell width come from ZulUtil based only on the field type and are
                    // given in pixels.
                    column.setWidth(ZulUtil.getColumnWidth("", type) + "px");
                    column.setCellWidth(ZulUtil.getCellWidth("", type) + "px");
                    columns.appendChild(column);
                }
            }
        }

        // Disabled
        BaseColumn disabledColumn = new BaseColumn();
        disabledColumn.setId("disabled");
        disabledColumn.setType("Checkbox");
        disabledColumn.setLabel("Not Available");
        columns.appendChild(disabledColumn);
    }
}
