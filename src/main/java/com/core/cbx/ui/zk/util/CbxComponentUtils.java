package com.core.cbx.ui.zk.util;

import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.GetCodelistDataSourceAction;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Label;

/**
 * Static helpers that rebuild, relabel or clear grid columns and lock selection boxes.
 */
public final class CbxComponentUtils {

	private CbxComponentUtils() {

	}

	/**
	 * Builds the columns map for the referred columns; currently always empty.
	 * 
	 * @param referredColumns
	 *            the referred target columns
	 * @return the result map
	 */
	public Map<String, String> buildColumnsMap(
			Collection<DynamicEntity> referredColumns) {
		Map<String, String> columnsMap = new HashMap<String, String>();
		return columnsMap;
	}

	/**
	 * Reset Columns in the selected grid.
	 * 
	 * @param grid
	 *            the grid that need to reset columns.
	 * @param map
	 *            the map that contains the column ID as key and i18n string as value,
	 *            which will be set as column label in the grid
	 * @return the columns
	 */
	public static Object resetGridColumns(BaseGrid grid,
			Map<String, String> map, String prefixColumnId) {

		// Only columns whose id starts with prefixColumnId are touched. Those listed in map get a
		// new label and are shown, and the rest are hidden. For prefix "cf" with map {cf1}: "cf1"
		// is relabelled, "cf2" is hidden and "name" is left alone. prefixColumnId and every column
		// id must be non-null, and an empty prefix matches every column.
		Columns oldColumns = grid.getColumns();
		List<Component> gridColumns = oldColumns.getChildren();

		if (CollectionUtils.isNotEmpty(gridColumns)) {
			Set<String> columnIds = map.keySet();

			for (Component gridColumn : gridColumns) {
				String columnId = gridColumn.getId();
				String prefixColumnValue = null;
				// An id shorter than the prefix leaves prefixColumnValue null, so that column is
				// skipped.
				int prefixColumnIdLength = prefixColumnId.length();
				if (columnId.length() >= prefixColumnIdLength) {
					prefixColumnValue = StringUtils.substring(
							columnId, 0, prefixColumnIdLength);
				}

				if (StringUtils.equals(prefixColumnId, prefixColumnValue)) {

					if (columnIds.contains(columnId)) {
						String columnLabel = map.get(columnId);

						List<Component> columnChildren = gridColumn
								.getChildren();
						// Only the first child, taken to be the old label, is removed. The new
						// Label goes after any remaining children.
						for (Component columnChild : columnChildren) {
							columnChild.setParent(null);
							break; // remove the first child
						}
						gridColumn.appendChild(new Label(columnLabel));
						gridColumn.setVisible(true);
					} else {
						gridColumn.setVisible(false);
					}
				}

			}
		}
		// This is the live child list of the grid's Columns, not a copy.
		return gridColumns;
	}

	/**
	 * Matching entities are only flagged as deleted and stay in the entity's collection. The grid
	 * is then given an empty model.
	 */
	public static void cleanUpGridData(BaseGrid grid, GenericComposer composer) {
		DynamicEntity entity = (DynamicEntity) composer.getDatasource();
		String collectionKey = grid.getId();
		// Hcl entities keep their rows under "hclNodes" rather than under the grid id.
		if ("Hcl".equals(entity.getEntityName())){
			collectionKey = "hclNodes";
		}
		Collection<DynamicEntity> entities = entity
				.getEntityCollection(collectionKey);
		if (entities != null) {
			for (DynamicEntity e : entities) {
				e.setDeletedEntity();
			}
		}
		grid.setModel(new BindingListModelList(new ArrayList<DynamicEntity>(),
				true));
	}

	/**
	 * Remove the dynamically rendered columns and restore it back to default.
	 * 
	 * @param grid
	 *            the grid that needs to remove columns.
	 * @param defaultColumnsId
	 *            the list of default column IDs that need to keep.
	 */
	public static void removeNonDefaultColumns(BaseGrid grid,
			List<String> defaultColumnsId) {
		Columns oldColumns = grid.getColumns();
		List<Component> gridColumns = oldColumns.getChildren();

		if (CollectionUtils.isNotEmpty(gridColumns)) {
			Columns newColumns = new Columns();
			// Kept columns are cloned in the grid's current order, not in the order of
			// defaultColumnsId. With no columns at all, the grid is not changed.
			for (Component gridColumn : gridColumns) {
				String columnId = gridColumn.getId();
				// keep default column only
				if (defaultColumnsId.contains(columnId)) {
					newColumns.appendChild((Component) gridColumn.clone());
				}
			}

			// A grid holds at most one Columns child, so the old one is detached before the new
			// one is appended.
			oldColumns.detach(); // remove the old columns
			grid.appendChild(newColumns); // add the new columns
		}
	}

	/**
	 * Append the enabled customized columns to the grid at runtime.
	 * 
	 * @param grid
	 *            the grid to append the columns to.
	 * @param dataListType
	 *            the data list type that contains the dynamic columns
	 *            definition.
	 */
	public static void rebuildCustomizedColumns(BaseGrid grid,
			DynamicEntity dataListType) {
		Columns columns = grid.getColumns();
		if (dataListType == null) {
			return;
		}
		Collection<DynamicEntity> dataListTypeItemList = dataListType
				.getEntityCollection("dataListTypeItems");
		if (CollectionUtils.isNotEmpty(dataListTypeItemList)) {
			for (DynamicEntity dataListTypeItemEntity : dataListTypeItemList) {
				// Only enabled items become columns. They are appended after the existing columns
				// in collection order, and each needs a non-null fieldType.
				if (dataListTypeItemEntity.getBoolean("enabled")) {
					BaseColumn column = new BaseColumn();
					column.setId(dataListTypeItemEntity.getString("fieldId"));
					column.setType(dataListTypeItemEntity
							.getString("fieldType"));
					column.setMandatory(dataListTypeItemEntity
							.getBoolean("mandatory"));
					String label = dataListTypeItemEntity
							.getString("fieldLabel");
					// Labels beginning with "lbl." are resolved as keys; any other label is shown
					// literally.
					label = StringUtils.startsWith(label, "lbl.") ? CbxUiUtils
							.getLabel(label) : label;
					Label lbl = new Label(label);
					column.appendChild(lbl);
					if (column.getType().equals("Number")) {
						column.setFormat("0");
						column.setFormaterClass("numberlabel");
					}
					// Codelist is turned into Dropdown here, so the later type checks see
					// "Dropdown".
					if (column.getType().equals("Codelist")) {
						column.setType("Dropdown");
						column.setUiAction(GetCodelistDataSourceAction.class
								.getSimpleName());
						column.setFormat("{name}");
					}
					if (column.getType().equals("HclGroup")) {
						column.setHflex("min");
						column.setData(CustomFieldDefManager
								.getCustomFieldDefItemAttr(
												dataListTypeItemEntity, "hclData"));
						column.setAttribute(
								"disableSSL",
										CustomFieldDefManager
										.getCustomFieldDefItemAttr(
												dataListTypeItemEntity, "disableSsl"));
					}
					columns.appendChild(column);
				}
			}
		}
	}
	
	/**
	 * Mark the selectionBoxes as readOnly if they already have values.
	 * 
	 * @param formComposer
     *            the formComposer containing selectionBoxes need to be lock.
     * @param fieldIds
     *            the Ids of the selectionBoxes that need to be locked.
	 */
	public static void markSelectionAsReadOnlyIfItemNotEmpty(
			BaseFormComposer formComposer, String... fieldIds) {
		// A null composer or a null id array does nothing.
		if (formComposer == null) {
			return;
		}
		if (fieldIds == null) {
			return;
		}
		for(String fieldID : fieldIds){
			Component selectionBox  = formComposer.getView().getFellowIfAny(fieldID);
			// Any non-null getValues() result disables the box. Ids that resolve to no component,
			// or to something other than a Selectionbox, are skipped.
			if(selectionBox instanceof Selectionbox 
					&& ((Selectionbox) selectionBox).getValues() != null ){
				((Selectionbox) selectionBox).setDisabled(Boolean.TRUE);
			}
		}
	}
}
