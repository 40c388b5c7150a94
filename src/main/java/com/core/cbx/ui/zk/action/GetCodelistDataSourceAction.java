/*
 * Finds the code list book for one field of the open document and returns its codelists rows, or
 * an empty list. The data list type id is typeId, or dataListTypeId when typeId is null. The items
 * of that type are scanned for the field's row, whose bookName attribute picks the book within the
 * user's current domain.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.codelist.service.CodelistManager;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.composer.GenericComposer;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The entries of a Dropdown column made from a Codelist field: the code lists of the book that
 * the field's data list type item names (attribute bookName; else the book of the field's name).
 */
public class GetCodelistDataSourceAction implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        String fieldId = (String) actContext.get("fieldId");
        DynamicEntity doc = (DynamicEntity) ((GenericComposer) actContext.get("$composer")).getDatasource();
        // The field id is the book name whenever the type, a matching item or that item's bookName
        // is missing.
        String bookName = fieldId;
        try {
            DynamicEntity type = DynamicEntityModel.getFullEntity("DataListType",
                    StringUtils.defaultString(doc.getString("typeId"), doc.getString("dataListTypeId")));
            for (DynamicEntity item : type == null ? Collections.<DynamicEntity>emptyList()
                    : type.getEntityCollection("dataListTypeItems")) {
                // When several items match the field, the last one decides, and an empty bookName
                // falls back to the field id.
                if (fieldId.equals(item.getString("fieldId"))) {
                    bookName = StringUtils.defaultIfEmpty(CustomFieldDefManager.getCustomFieldDefItemAttr(item,
                            "bookName"), fieldId);
                }
            }
            DynamicEntity book = CodelistManager.getBook(AuthenticationUtil.getUserCurrentDomainId(), bookName);
            // A missing book gives an empty list rather than null.
            return book == null ? Collections.<DynamicEntity>emptyList() : book.getEntityCollection("codelists");
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }
}
