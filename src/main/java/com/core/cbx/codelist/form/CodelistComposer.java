/*
 * Builds the codelist grid's columns at runtime from the book's data list type. Before data
 * binding, the type named by the datasource's typeId is loaded and its items are sorted by line
 * number. Each enabled item becomes a column with its id, type, mandatory flag and label. Codelist
 * items turn into dropdowns fed by a UI action, HclGroup items get flexible width and extra
 * attributes, and all others get fixed widths sized by their type.
 */
package com.core.cbx.codelist.form;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.action.GetCodelistDataSourceAction;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ZulUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;

public class CodelistComposer extends BaseFormComposer {

	/**
	 * Item field types are matched against these without regard to case when building columns.
	 */
	public final static String FIELD_TYPE_CODELIST = "Codelist";

	public final static String FIELD_TYPE_HCLGROUP = "HclGroup";

	private static final String GRID_ID_CODELIST = "codelists";

	private static final long serialVersionUID = 8583243809750165969L;

	@Override
	protected void beforeDataBinding() {
		super.beforeDataBinding();
		DynamicEntity dataListType = loadDataListType(datasource
				.getString("typeId"));

		if (dataListType != null) {
			Collection<DynamicEntity> items = dataListType
					.getEntityCollection("dataListTypeItems");
			Grid grid = (Grid) view.getFellowIfAny(GRID_ID_CODELIST);
			Columns cols = grid.getColumns();

			if (CollectionUtils.isNotEmpty(items)) {
				// Sorts items by lineNo ascending, a blank lineNo first; the cast needs the
				// collection to be a List.
				Collections.sort((List<DynamicEntity>) items,
						new Comparator<DynamicEntity>() {
							public int compare(DynamicEntity item1,
									DynamicEntity item2) {
								return ObjectUtils.compare(item1
										.getLong("lineNo"), item2.getLong("lineNo"));
							}
						});

				// Disabled items produce no column, so the grid shows only enabled fields, in line
				// order.
				for (DynamicEntity item : items) {
					if (item.getBoolean("enabled")) {
						String type = item
								.getString("fieldType");

						BaseColumn col = new BaseColumn();
						col.setId(item.getString("fieldId"));
						col.setType(type);
						col.setMandatory(item
								.getBoolean("mandatory"));

						String label = item
								.getString("fieldLabel");

						// Labels starting with "lbl." are label keys resolved through CbxUiUtils;
						// any other text is shown as is.
						label = StringUtils.startsWith(label, "lbl.") ? CbxUiUtils
								.getLabel(label) : label;

						Label lbl = new Label(label);

						// The column type is replaced here, but the checks and width lookups below
						// still use the item's own type, so a Codelist column is sized as
						// "Codelist", not "Dropdown".
						if (FIELD_TYPE_CODELIST.equalsIgnoreCase(type)) {
							col.setType("Dropdown");
							col.setUiAction(GetCodelistDataSourceAction.class
									.getSimpleName());
							col.setFormat("{name}");
						}

						if (FIELD_TYPE_HCLGROUP.equalsIgnoreCase(type)) {
							col.setHflex("min");
							col.setData(CustomFieldDefManager
									.getCustomFieldDefItemAttr(item, "hclData"));
							col.setAttribute("disableSSL",
									CustomFieldDefManager.getCustomFieldDefItemAttr(item, "disableSsl"));
						} else {
							// Width and cell width come from ZulUtil by field type, with an empty
							// first argument, and are written in pixels.
							col.setWidth(ZulUtil.getColumnWidth(StringUtils.EMPTY,
									type)
									+ "px");
							col.setCellWidth(ZulUtil.getCellWidth(StringUtils.EMPTY,
									type)
									+ "px");
						}

						col.appendChild(lbl);
						// Setting the parent attaches the column to the grid's columns in loop
						// order.
						col.setParent(cols);
					}
				}
			}
		}
	}

	/**
	 * Loads the latest data list type of entity definition version 1; load failures surface as
	 * UIException "000004".
	 */
	public static DynamicEntity loadDataListType(String dataListTypeId) {
		LoadDoc loadDoc = new LoadDoc(dataListTypeId, 1, "dataListType");

		try {
			ActionDispatcher.execute(loadDoc);
		} catch (ActionException e) {
			throw new UIException("000004", e);
		}

		return (DynamicEntity) loadDoc
				.getResultValue("docEntity");
	}

	
	public void afterDataBinding() {
		super.afterDataBinding();
	}
	
	public void initDataSource() {
		super.initDataSource();
	}
	
	public void initDropdownStores() {
		super.initDropdownStores();
		
	}
}
