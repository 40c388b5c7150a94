/*
 * Tests two actions as a hub buyer. NewDoc on a custom field definition is expected to flag the
 * existing item row as deleted and append one row per predefined custom field. FormExport on a
 * vendor is expected to return a timestamped xlsx name and a workbook stream, with a sheet for the
 * header and one per child collection, and to leave a template file under target/templates.
 */
package com.core.cbx.action;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.TestDocs;
import com.core.cbx.action.actionContext.FormExport;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.data.entity.DynamicEntity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustFieldNewDocAndFormExportTest {

    @BeforeEach
    void signIn() {
        TestDocs.signIn("buyer", "HUB", "HUB");
    }

    @Test
    void newCustomFieldDefGetsOneRowPerCustomField() throws Exception {
        DynamicEntity old = entity("CustomFieldDefItem", "fieldId", "custText1");
        DynamicEntity def = run(new NewDoc(entity("CustomFieldDef", "name", "Item", "customFieldDefItems", rows(old))));

        Iterator<DynamicEntity> items = def.getEntityCollection("customFieldDefItems").iterator();
        // The old row stays first in the collection but is flagged deleted rather than removed.
        assertTrue(items.next().isDeletedEntity());
        List<String> fields = new ArrayList<String>();
        while (items.hasNext()) {
            DynamicEntity item = items.next();
            fields.add(item.get("lineNo") + item.getString("fieldId") + item.getString("fieldType")
                    + (item.get("fieldAttributes") == null ? "" : item.getEntityCollection("fieldAttributes").size()));
        }
        // Line numbers start again at 1 after the deleted row, and only the codelist and hierarchy
        // fields carry attribute rows.
        assertEquals(List.of("1custText1Text", "2custText2Text", "3custNumber1Number", "4custDate1Date",
                "5custCodelist1Codelist4", "6custMemoText1TextArea", "7custHcl1HclGroup2"), fields);
    }

    @Test
    void formExportWritesHeaderAndRowsToXlsx() throws Exception {
        DynamicEntity vendor = entity("Vendor", "businessName", "Acme", "addresses",
                rows(entity("VendorAddress", "city", "Paris")));
        FormExport ctx = new FormExport(vendor);
        run(ctx);

        // The name is the entity name, eight digits, a hyphen, nine digits, then .xlsx.
        assertTrue(((String) ctx.getResultValue("fileName")).matches("Vendor_\\d{8}-\\d{9}\\.xlsx"));
        assertTrue(new File("target/templates/FORMEXP_VENDOR_FORM/Vendor.xlsx").exists());
        // The result value is cast to an InputStream, and try-with-resources closes the workbook
        // even when an assertion fails.
        try (Workbook workbook = WorkbookFactory.create((InputStream) ctx.getResultValue("result"))) {
            // Row 0 holds the headers, so row 1 is the first data row, and the business name sits
            // in its second cell.
            assertEquals("Acme", workbook.getSheet("Vendor").getRow(1).getCell(1).getStringCellValue());
            // Child rows go to a sheet named after the collection field, with city in the sixth
            // column.
            assertEquals("Paris", workbook.getSheet("addresses").getRow(1).getCell(5).getStringCellValue());
        }
    }
}
