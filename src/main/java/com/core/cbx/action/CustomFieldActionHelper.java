package com.core.cbx.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.exception.ActionExceptionHandler;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * helper class for custom field definition actions
 */
public final class CustomFieldActionHelper {

	/**
	 * regular expression for customize text field ID
	 */
	private static final String CUSTOM_TEXT_FIELD_REGEX = "custText[0-9]*+$";
	
	/**
	 * regular expression for customize number field ID
	 */
	private static final String CUSTOM_NUMBER_FIELD_REGEX = "custNumber[0-9]*+$";
	
	/**
	 * regular expression for customize date field ID
	 */
	private static final String CUSTOM_DATE_FIELD_REGEX = "custDate[0-9]*+$";
	
	/**
	 * regular expression for customize memotext field ID
	 */
	private static final String CUSTOM_MEMOTEXT_FIELD_REGEX = "custMemoText[0-9]*+$";
	
	/**
	 * regular expression for customize decimal field ID
	 */
	private static final String CUSTOM_DECIMAL_FIELD_REGEX = "custDecimal[0-9]*+$";

	/**
	 * regular expression for customize codelist field ID
	 */
	private static final String CUSTOM_CODELIST_FIELD_REGEX = "custCodelist[0-9]*+$";
	
	/**
	 * regular expression for customize hcl field ID
	 */
	private static final String CUSTOM_HCL_FIELD_REGEX = "custHcl[0-9]*+$";
	
	/**
	 * private constructor for helper class - CustomFieldActionHelper
	 */
	private CustomFieldActionHelper() {
		
	}
	
	/**
	 * Generate new custom field items for every custom field defined in entityName,
	 * mark the already existing custom field items of the doc as deleted,
	 * then add the new items to the doc's collection field
	 */
	public static void addNewCustFieldDefItems(DynamicEntity doc, String entityName,
			CustFieldNewDocAction custFieldNewDoc) throws ActionException {
		String childEntityName = custFieldNewDoc.getChildEntityName();
		List<DynamicEntity> custFieldDefItems = new ArrayList<DynamicEntity>();
		int sectionSeq = 1;
		DynamicEntity custFieldDefItem = null;
		Map<String, String> map = custFieldNewDoc.getFieldsNameMapper();
		Map<String, Object> defaultFieldsValueMap = custFieldNewDoc.setDefaultFieldsValue();
		// Running totals split the loop index into one range per type, in the order Text, Number,
		// Date, Decimal, Codelist, TextArea, Hcl. With 2 text and 3 number fields, i 0-1 is text
		// and i 2-4 is number. A type with count 0 gets an empty range.
		int totalText = getCustomTextFieldCount(entityName);
		int totalTextToNumber = totalText + getCustomNumberFieldCount(entityName);
		int totalTextToDate = totalTextToNumber + getCustomDateFieldCount(entityName);
		int totalTextToDecimal = totalTextToDate + getCustomDecimalFieldCount(entityName);
		int totalTextToCodelist = totalTextToDecimal + getCustomCodelistFieldCount(entityName);
		int totalTextToTextArea = totalTextToCodelist + getCustomMemotextFieldCount(entityName);
		int totalTextToHcl = totalTextToTextArea + getCustomHclFieldCount(entityName);
		int totalCustomFields = totalTextToHcl;
		String fieldAttrEntityName = custFieldNewDoc.getFieldAttrEntityName(); 
		
		// lineNo runs from 1 to the total across all types, while sectionSeq restarts at 1 in each
		// range and becomes the field ID suffix. With 2 text and 3 number fields this gives
		// custText1 and custText2 on lines 1-2, then custNumber1 to custNumber3 on lines 3-5. The
		// ranges are contiguous and don't overlap, so exactly one branch sets the item for each i.
		for (int i = 0; i < totalCustomFields; i++) {
			if (i < totalText) {
				if (i == 0) {
					sectionSeq = 1;
				}
				custFieldDefItem = createNewItem(doc.getEntityVersion(), map, i + 1, "Text", "custText", sectionSeq, 
						defaultFieldsValueMap, childEntityName);
			}
			if (i >= totalText && i < totalTextToNumber) {
				// The reset at the start of each range keeps the numbering separate for each type.
				if (i == totalText) {
					sectionSeq = 1;
				}
				custFieldDefItem = createNewItem(doc.getEntityVersion(), map, i + 1, "Number", "custNumber", sectionSeq, 
						defaultFieldsValueMap, childEntityName);
			}
			if (i >= totalTextToNumber && i < totalTextToDate) {
				if (i == totalTextToNumber) {
					sectionSeq = 1;
				}
				custFieldDefItem = createNewItem(doc.getEntityVersion(), map, i + 1, "Date", "custDate", sectionSeq, 
						defaultFieldsValueMap, childEntityName);
			}
			if (i >= totalTextToDate && i < totalTextToDecimal) {
				if (i == totalTextToDate) {
					sectionSeq = 1;
				}
				custFieldDefItem = createNewItem(doc.getEntityVersion(), map, i + 1, "Decimal", "custDecimal", sectionSeq,
						defaultFieldsValueMap, childEntityName);
			}
			if (i >= totalTextToDecimal && i < totalTextToCodelist) {
				if (i == totalTextToDecimal) {
					sectionSeq = 1;
				}
				custFieldDefItem = createNewItem(doc.getEntityVersion(), map, i + 1, "Codelist", "custCodelist", sectionSeq,
						defaultFieldsValueMap, childEntityName);
				
				// Codelist items carry four attribute rows with only attrKey set; a failure to create
				// one stops the generation.
				List<DynamicEntity> list = new ArrayList<DynamicEntity>();
				try {
					DynamicEntity fieldAttr1 = DynamicEntityModel.createDynamicEntity(fieldAttrEntityName);
					fieldAttr1.putValue("attrKey", "bookName");
					DynamicEntity fieldAttr2 = DynamicEntityModel.createDynamicEntity(fieldAttrEntityName);
					fieldAttr2.putValue("attrKey", "matchDateFieldId");
					DynamicEntity fieldAttr3 = DynamicEntityModel.createDynamicEntity(fieldAttrEntityName);
					fieldAttr3.putValue("attrKey", "cascade");
					DynamicEntity fieldAttr4 = DynamicEntityModel.createDynamicEntity(fieldAttrEntityName);
					fieldAttr4.putValue("attrKey", "cascadeExpression");
					list.add(fieldAttr1);
					list.add(fieldAttr2);
					list.add(fieldAttr3);
					list.add(fieldAttr4);
				} catch (DataException e) {
					throw ActionExceptionHandler.getInstance().handle(e, null);
				}
				custFieldDefItem.putValue("fieldAttributes", list);
			}
			
			if (i >= totalTextToCodelist && i < totalTextToTextArea) {
				if (i == totalTextToCodelist) {
					sectionSeq = 1;
				}
				custFieldDefItem = createNewItem(doc.getEntityVersion(), map, i + 1, "TextArea", "custMemoText", sectionSeq, 
						defaultFieldsValueMap, childEntityName);
			}
			
			if (i >= totalTextToTextArea && i < totalTextToHcl) {
				if (i == totalTextToTextArea) {
					sectionSeq = 1;
				}
				custFieldDefItem = createNewItem(doc.getEntityVersion(), map, i + 1, "HclGroup", "custHcl", sectionSeq, 
						defaultFieldsValueMap, childEntityName);
				
				// Hcl items carry two attribute rows. A failure is handled the same way as for
				// codelist items.
				List<DynamicEntity> list = new ArrayList<DynamicEntity>();
				try {
					DynamicEntity fieldAttr1 = DynamicEntityModel.createDynamicEntity(fieldAttrEntityName);
					fieldAttr1.putValue("attrKey", "hclData");
					DynamicEntity fieldAttr2 = DynamicEntityModel.createDynamicEntity(fieldAttrEntityName);
					fieldAttr2.putValue("attrKey", "disableSsl");
					list.add(fieldAttr1);
					list.add(fieldAttr2);
				} catch (DataException e) {
					throw ActionExceptionHandler.getInstance().handle(e, null);
				}
				custFieldDefItem.putValue("fieldAttributes", list);
			}
			
			// This is incremented after every item, so the next item of the same type gets the
			// next suffix.
			sectionSeq = sectionSeq + 1;	
			custFieldDefItems.add(custFieldDefItem);
		}

		// Existing rows are not removed. They stay in the collection flagged as deleted, and the
		// new rows are appended after them.
		Collection<DynamicEntity> existingItems = doc.getEntityCollection(custFieldNewDoc.getCollectionFieldName());
		if (CollectionUtils.isNotEmpty(existingItems)) {
			for (DynamicEntity existingItem : existingItems) {
				// BooleanUtils.isFalse returns false for a null flag. Only rows explicitly marked
				// not deleted are flagged, and rows already deleted are left unchanged.
				if (BooleanUtils.isFalse(existingItem.isDeletedEntity())) {
					existingItem.setDeletedEntity();
				}
			}
		}
		// Only a missing collection is replaced. An existing empty collection has the new rows
		// added to it in place.
		if (existingItems == null) {
			existingItems = new ArrayList<DynamicEntity>();
			doc.putValue(custFieldNewDoc.getCollectionFieldName(), existingItems);
		}
		existingItems.addAll(custFieldDefItems);
	}
	
	/**
	 * create a new field definition dynamic entity for add
	 * 
	 * @param entityVersion  entity's version
	 * @param fieldsNameMap  map key attribute(line no, field type and field id) for field definition entity
	 * @param lineNo         the line no in entity document used for sequence number
	 * @param fieldType      field type in field definition
	 * @param fieldID        field Id in field definition
	 * @param sectionSeq     section sequence
	 * @param defaultFieldsValueMap  default attribute value of the field definition
	 * @param childEntityName        child entity's name for add
	 * @return DynamicEntity of the new custom field definition item
	 */
	private static DynamicEntity createNewItem(Integer entityVersion, Map<String, String> fieldsNameMap, Integer lineNo, String fieldType,
			String fieldID, Integer sectionSeq, Map<String, Object> defaultFieldsValueMap, String childEntityName)
			throws ActionException {
        // The map turns the logical keys lineNo, fieldType and fieldId into the child entity's
        // field names. Defaults are put last, so a default for the same field name overrides these
        // values. For example, fieldID custDate with sectionSeq 3 gives custDate3. A DataException
        // is thrown on as the handler's ActionException.
        DynamicEntity newItem = null;
		try {
			newItem = DynamicEntityModel.createDynamicEntity(childEntityName, entityVersion);
			newItem.put(fieldsNameMap.get("lineNo"), lineNo);
			newItem.put(fieldsNameMap.get("fieldType"), fieldType);
			newItem.put(fieldsNameMap.get("fieldId"), fieldID + sectionSeq);
			newItem.putAll(defaultFieldsValueMap);
		} catch (DataException e) {
			throw ActionExceptionHandler.getInstance().handle(e, null);
		}
        return newItem;
	}
	
	
	/**
	 * get the custom text field number for text field ID started with custText and followed by digital character
	 * 
	 * @param entityName  def entity's name  
	 * @return total number            
	 */
	public static int getCustomTextFieldCount(String entityName) {
		return countCustomFieldsByPattern(entityName, CUSTOM_TEXT_FIELD_REGEX);
	}
	
	/**
	 * get the custom number field number for number field ID started with custNumber and followed by digital character
	 * 
	 * @param entityName  def entity's name  
	 * @return total number            
	 */
	public static int getCustomNumberFieldCount(String entityName) {
		return countCustomFieldsByPattern(entityName, CUSTOM_NUMBER_FIELD_REGEX);
	}
	
	/**
	 * get the custom date field number for date field ID started with custDate and followed by digital character
	 * 
	 * @param entityName  def entity's name  
	 * @return total number            
	 */
	public static int getCustomDateFieldCount(String entityName) {
		return countCustomFieldsByPattern(entityName, CUSTOM_DATE_FIELD_REGEX);
	}
	
	/**
	 * get the custom text area field number for text area field ID started with custMemoText and followed by digital character
	 * 
	 * @param entityName  def entity's name  
	 * @return total number            
	 */
	public static int getCustomMemotextFieldCount(String entityName) {
		return countCustomFieldsByPattern(entityName, CUSTOM_MEMOTEXT_FIELD_REGEX);
	}
	
	/**
	 * get the custom decimal field number for decimal field ID started with custDecimal and followed by digital character
	 * 
	 * @param entityName  def entity's name  
	 * @return total number            
	 */
	public static int getCustomDecimalFieldCount(String entityName) {
		return countCustomFieldsByPattern(entityName, CUSTOM_DECIMAL_FIELD_REGEX);
	}
	
	/**
	 * get the custom codeList field number for codeList field ID started with custCodelist and followed by digital character
	 * 
	 * @param entityName  def entity's name  
	 * @return total number            
	 */
	public static int getCustomCodelistFieldCount(String entityName) {
		return countCustomFieldsByPattern(entityName, CUSTOM_CODELIST_FIELD_REGEX);
	}
	
	/**
	 * get the custom Hcl field number for Hcl field ID started with custHcl and followed by digital character
	 * 
	 * @param entityName  def entity's name  
	 * @return total number            
	 */
	public static int getCustomHclFieldCount(String entityName) {
		return countCustomFieldsByPattern(entityName, CUSTOM_HCL_FIELD_REGEX);
	}
	
	/**
	 * count number of custom fields which matched the specific pattern
	 * 
	 * @param entityName        def entity's name
	 * @param regex				regular expression pattern
	 * @return                  total number
	 */
	private static int countCustomFieldsByPattern(String entityName, String regex) {
		// Fields are counted on the latest definition of entityName. If the definition can't be
		// loaded, the count is 0.
		EntityDefinition entityDef = null;
		try {
			entityDef = EntityDefManager.getLatestEntityDefinition(entityName);
		} catch (DataException e) {
			ActionExceptionHandler.getInstance().handle(e, null);
		}
		int number = 0;
		if (entityDef == null) {
			return number;
		}
		List<FieldDefinition> fds = entityDef.getFieldDefinitions();
		for (FieldDefinition fd: fds) {
			String fieldId = fd.getFieldId();
			// String.matches must match the whole ID, so custText, custText7 and custText12 are
			// counted, but custTextArea and custMemoText1 are not. Empty IDs are skipped.
			if (!StringUtils.isEmpty(fieldId) && fieldId.matches(regex)) {
				number++;
			}
		}
		return number;	
	}
}
