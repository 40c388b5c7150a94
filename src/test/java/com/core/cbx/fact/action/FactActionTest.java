/*
 * Tests the save, confirm and status actions on Fact documents as a hub buyer, reading the stored
 * document back through LoadDoc after each step.
 */
package com.core.cbx.fact.action;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.core.cbx.TestDocs;
import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.action.actionContext.ActivateDoc;
import com.core.cbx.action.actionContext.CancelDoc;
import com.core.cbx.action.actionContext.DeactivateDoc;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.data.entity.DynamicEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FactActionTest {

    @BeforeEach
    void signIn() {
        TestDocs.signIn("buyer", "HUB", "HUB");
    }

    /**
     * Dispatches a LoadDoc for the module and id and returns its docEntity result.
     */
    static DynamicEntity load(String module, String id) throws Exception {
        LoadDoc loadDoc = new LoadDoc(id, -1, module);
        ActionDispatcher.execute(loadDoc);
        return (DynamicEntity) loadDoc.getResultValue("docEntity");
    }

    @Test
    void saveAndConfirmTakeHeaderFromDefaultRowsWithoutTitle() throws Exception {
        // The default address and the default contact feed the header, and the contact's title
        // must stay out of the name, which is expected to read "Ann Lee".
        DynamicEntity fact = entity("Fact", "factAddress", rows(entity("FactAddress", "isDefault", true, "city", "Porto")),
                "factContact", rows(entity("FactContact", "isDefault", true, "firstName", "Ann", "lastName", "Lee",
                        "title", entity("Codelist", "name", "Mr"))));
        ActionDispatcher.execute(new SaveDoc(fact));
        // A plain save already sets the status to official.
        assertEquals("official", fact.getString("status"));
        assertEquals("Ann Lee", load("fact", fact.getId()).getString("contactName"));

        // The status is blanked and the default address deleted before SaveAndConfirm. Afterwards
        // the header city is expected to be empty, the status to be official again, and the
        // confirm to have made version 2.
        fact.put("status", "");
        fact.getEntityCollection("factAddress").iterator().next().setDeletedEntity();
        ActionDispatcher.execute(new SaveAndConfirm(fact));
        DynamicEntity stored = load("fact", fact.getId());
        assertEquals("", stored.getString("city"));
        assertEquals("official", stored.getString("status"));
        assertEquals(2L, stored.getVersion());
    }

    @Test
    void statusActionsSaveAndDropCachedVendors() throws Exception {
        DynamicEntity fact = entity("Fact", "businessName", "Old");
        ActionDispatcher.execute(new SaveDoc(fact));
        DynamicEntity vendor = entity("Vendor", "facts", rows(entity("VendorFact", "factId", fact)));
        ActionDispatcher.execute(new SaveDoc(vendor));
        // The vendor is loaded once, so that a cached copy with the old fact name exists.
        load("vendor", vendor.getId());
        fact.put("businessName", "New");
        // The fact points back at the vendor through vendorFact, which ties the status actions to
        // that vendor.
        fact.put("vendorFact", rows(entity("FactVendor", "vendorId", vendor)));

        // Each action runs in turn, and the reloaded docStatus is checked after each: deactivate,
        // cancel, then activate.
        ActionContext[] steps = {new DeactivateDoc(fact), new CancelDoc(fact), new ActivateDoc(fact)};
        String[] docStatus = {"inactive", "canceled", "active"};
        for (int i = 0; i < steps.length; i++) {
            ActionDispatcher.execute(steps[i]);
            assertEquals(docStatus[i], load("fact", fact.getId()).getString("docStatus"));
        }
        // The vendor now shows "New" although only the fact changed, so the status actions must
        // have saved the fact's pending name and dropped the vendor's cached copy.
        assertEquals("New", load("vendor", vendor.getId()).getEntityCollection("facts").iterator().next()
                .getEntity("factId").getString("businessName"));
    }
}
