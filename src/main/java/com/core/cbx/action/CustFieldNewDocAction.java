package com.core.cbx.action;

import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.NewDocWorkerAction;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The new-document action of the custom field definition module: the new definition gets one
 * item row per custom field of the entity it is for (its name).
 */
public class CustFieldNewDocAction extends BaseAction<NewDoc> {

    @Override
    protected void process(NewDoc actionContext) throws ActionException {
        NewDocWorkerAction newDoc = new NewDocWorkerAction(actionContext.getDoc());
        newDoc.execute();
        DynamicEntity doc = newDoc.getDoc();
        CustomFieldActionHelper.addNewCustFieldDefItems(doc, doc.getString("name"), this);
        actionContext.setResult("docEntity", doc);
    }

    public String getChildEntityName() {
        return "CustomFieldDefItem";
    }

    public String getCollectionFieldName() {
        return "customFieldDefItems";
    }

    public String getFieldAttrEntityName() {
        return "FieldAttribute";
    }

    /**
     * The item's field names for lineNo, fieldType and fieldId.
     */
    public Map<String, String> getFieldsNameMapper() {
        Map<String, String> names = new HashMap<String, String>();
        names.put("lineNo", "lineNo");
        names.put("fieldType", "fieldType");
        names.put("fieldId", "fieldId");
        return names;
    }

    /**
     * The values every new item starts with: disabled and optional.
     */
    public Map<String, Object> setDefaultFieldsValue() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("enabled", Boolean.FALSE);
        values.put("mandatory", Boolean.FALSE);
        return values;
    }
}
