/*
 * Tests the confirm actions of data list types, codelist books and lookup books as a hub buyer.
 * Before each test a DataListType with five fields is saved and confirmed: code is mandatory text,
 * qty, rate and since are typed number, decimal and date, and off is disabled. The codelist and
 * lookup books point at this type through typeId or dataListTypeId, so their rows are checked
 * against those fields. The tests also read the managers' cached copies to show which confirm
 * drops which cache.
 */
package com.core.cbx.codelist.action;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.core.cbx.TestDocs;
import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.LookupManager;
import com.core.cbx.data.codelist.service.CodelistManager;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.def.DataListTypeManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataListActionsTest {

    /**
     * Built and confirmed again before each test, so each test starts from a freshly confirmed
     * type.
     */
    private DynamicEntity type;

    @BeforeEach
    void saveType() throws Exception {
        TestDocs.signIn("buyer", "HUB", "HUB");
        type = entity("DataListType", "dataListTypeItems", rows(
                entity("DataListTypeItem", "fieldId", "code", "fieldType", "Text", "enabled", true, "mandatory", true),
                entity("DataListTypeItem", "fieldId", "qty", "fieldType", "Number", "enabled", true),
                entity("DataListTypeItem", "fieldId", "rate", "fieldType", "Decimal", "enabled", true),
                entity("DataListTypeItem", "fieldId", "since", "fieldType", "Date", "enabled", true),
                entity("DataListTypeItem", "fieldId", "off", "fieldType", "Number", "enabled", false)));
        run(new SaveAndConfirm(type));
    }

    /**
     * Returns the context rather than the document, so that tests can read its validation errors.
     */
    private SaveAndConfirm confirm(DynamicEntity doc) throws Exception {
        SaveAndConfirm ctx = new SaveAndConfirm(doc);
        run(ctx);
        return ctx;
    }

    @Test
    void dataListTypeConfirmDropsCachedTypeAndCustomFieldDef() throws Exception {
        // The custom field definition takes the type's name, so both can be looked up by the same
        // key under domain HUB.
        String name = type.getString("name");
        DynamicEntity def = entity("CustomFieldDef", "name", name, "note", "old");
        run(new SaveDoc(def));
        assertEquals("old", CustomFieldDefManager.getCustomFieldDef("HUB", name).getString("note"));
        // The type has been confirmed once, in saveType, hence version 1.
        assertEquals(1L, DataListTypeManager.getDataListType("HUB", name).getVersion());
        def.put("note", "new");
        run(new SaveDoc(def));
        // The cached definition still reads "old" after a plain SaveDoc of "new"; saving the
        // definition alone does not refresh the cache.
        assertEquals("old", CustomFieldDefManager.getCustomFieldDef("HUB", name).getString("note"));

        // Confirming the type again must raise it to version 2 and also refresh the cached custom
        // field definition of the same name.
        confirm(type);
        assertEquals("new", CustomFieldDefManager.getCustomFieldDef("HUB", name).getString("note"));
        assertEquals(2L, DataListTypeManager.getDataListType("HUB", name).getVersion());
    }

    @Test
    void codelistRowsAreCheckedAgainstTheType() throws Exception {
        // This deleted row has a blank code, yet it yields no error, and the expected messages
        // show that it is left out of the row numbering.
        DynamicEntity gone = entity("Codelist", "code", " ");
        gone.setDeletedEntity();
        // Row 1 (code A) passes. Row 2 has a blank code and bad qty, rate and since values, so it
        // gives four errors. The last row has only a blank code and gives one more, five in all,
        // while the disabled off field is never checked.
        DynamicEntity book = entity("CodelistBook", "typeId", type.getId(), "codelists", rows(gone,
                entity("Codelist", "code", "A", "qty", 3L, "rate", "1.5", "since", DateTime.now()),
                entity("Codelist", "code", " ", "qty", "x1", "rate", "abc", "since", "May"),
                entity("Codelist", "code", " ")));
        SaveAndConfirm ctx = confirm(book);
        // Any validation error stops the save, so the book never gets an id.
        assertNull(book.getId());
        // Errors come in row order, and within a row in the type's field order, as indices 0, 1
        // and 4 show.
        assertEquals(5, ctx.getValidationErrors().size());
        assertEquals("codelists row 2: code is mandatory", ctx.getValidationErrors().get(0).getMessage());
        assertEquals("codelists row 2: qty is not a number", ctx.getValidationErrors().get(1).getMessage());
        assertEquals("codelists row 3: code is mandatory", ctx.getValidationErrors().get(4).getMessage());
    }

    @Test
    void codelistConfirmClosesThePreviousVersionsWindow() throws Exception {
        // The first confirm is expected to clear an effectiveTo that was set on a new book.
        DynamicEntity book = entity("CodelistBook", "typeId", type.getId(), "effectiveTo", DateTime.now(),
                "codelists", rows(entity("Codelist", "code", "A")));
        confirm(book);
        assertNull(book.get("effectiveTo"));
        // The second confirm makes version 2 and closes version 1, whose stored effectiveTo must
        // equal the new version's effectiveFrom, so the two windows meet with no gap or overlap.
        confirm(book);

        Criterion previous = new Criterion("CodelistBook");
        previous.addRestriction(Restriction.eq("id", book.getId()));
        previous.addRestriction(Restriction.eq("version", 1));
        assertEquals(book.get("effectiveFrom"), DynamicEntityModel.findUniqueBy(previous, false).get("effectiveTo"));
        // The cached book follows the newly confirmed version.
        assertEquals(2L, CodelistManager.getBook("HUB", book.getString("name")).getVersion());
        // A row added to the live document after the confirm must not show up in the cached book,
        // which still holds one row, so the cache does not share this object.
        book.getEntityCollection("codelists").add(entity("Codelist", "code", "unsaved"));
        assertEquals(1, CodelistManager.getBook("HUB", book.getString("name")).getEntityCollection("codelists").size());
    }

    @Test
    void lookupConfirmChecksRowsAndDropsCachedBook() throws Exception {
        // A lookup row with an empty code fails the mandatory check as row 1, and the failed
        // attempt does not count as a version, since the next successful confirm gives version 1.
        DynamicEntity lookup = entity("LookupBook", "dataListTypeId", type.getId(),
                "lookups", rows(entity("Lookup", "code", "")));
        assertEquals("lookups row 1: code is mandatory", confirm(lookup).getValidationErrors().get(0).getMessage());

        // The whole collection is replaced with a valid row, so this confirm goes through.
        lookup.put("lookups", rows(entity("Lookup", "code", "L1")));
        confirm(lookup);
        String name = lookup.getString("name");
        assertEquals(1L, LookupManager.getLookupBook("HUB", name).getVersion());
        // The second confirm must drop the cached book so that the manager returns version 2.
        confirm(lookup);
        assertEquals(2L, LookupManager.getLookupBook("HUB", name).getVersion());
    }
}
