/*
 * Drives Vendor saves, confirms and status actions through the action runner and reads the results
 * back with LoadDoc. Every test starts signed in as a HUB buyer. The saves fill the vendor header
 * from the default address and contact rows, give an unset status a value, and keep an old row
 * when a new version is confirmed. Entities that hold a cached copy of the vendor see its changes
 * only after the vendor links them.
 */
package com.core.cbx.vendor.action;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.core.cbx.TestDocs;
import com.core.cbx.action.actionContext.ActivateDoc;
import com.core.cbx.action.actionContext.CancelDoc;
import com.core.cbx.action.actionContext.DeactivateDoc;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VendorActionTest {

    @BeforeEach
    void signIn() {
        TestDocs.signIn("buyer", "HUB", "HUB");
    }

    /**
     * Returns whatever entity the LoadDoc action yields for this module name and id. The
     * readsAreScopedToTheUsersDomain test expects null when the signed-in user may not read that
     * entity.
     */
    static DynamicEntity load(String module, String id) throws Exception {
        return run(new LoadDoc(id, -1, module));
    }

    @Test
    void saveTakesHeaderFromLiveDefaultRows() throws Exception {
        // This row is flagged as default and carries the city Lyon, but it is marked deleted. The
        // header must still take Paris, so deleted rows are skipped when the default is chosen.
        DynamicEntity deleted = entity("VendorAddress", "isDefault", true, "city", "Lyon");
        deleted.setDeletedEntity();
        // The Paris row gives isDefault as the String "true", so the save has to accept a text
        // flag as well as a Boolean. The contact name is built from title, first name and last
        // name: Mr + Ann + Lee gives "Mr Ann Lee".
        DynamicEntity vendor = entity("Vendor", "businessName", "Acme", "addresses", rows(deleted,
                entity("VendorAddress", "isDefault", "true", "city", "Paris", "remarks", "dock 4"),
                entity("VendorAddress", "isDefault", false, "city", "Nice")),
                "contacts", rows(entity("VendorContact", "isDefault", true, "firstName", "Ann", "lastName", "Lee",
                        "title", entity("Codelist", "name", "Mr"))));
        run(new SaveDoc(vendor));

        DynamicEntity stored = load("vendor", vendor.getId());
        assertEquals("Paris", stored.getString("city"));
        assertEquals("dock 4", stored.getString("addressRemarks"));
        assertEquals("Mr Ann Lee", stored.getString("contactName"));
        assertEquals("official", stored.getString("status"));
        // Three address rows were sent but only two are stored, because the deleted Lyon row is
        // dropped.
        assertEquals(2, stored.getEntityCollection("addresses").size());
        assertEquals(1L, stored.getVersion());
        // No vendorCode was supplied, so the save generates one, and the test expects it to start
        // with "VENDOR".
        assertEquals("VENDOR", stored.getString("vendorCode").substring(0, 6));
    }

    @Test
    void saveWithoutDefaultRowsBlanksHeader() throws Exception {
        // The header starts with "Old" values, and no row is marked as default. The save must
        // overwrite both fields with empty strings instead of keeping the old text.
        DynamicEntity vendor = entity("Vendor", "city", "Old", "contactName", "Old", "addresses",
                rows(entity("VendorAddress", "isDefault", false, "city", "Nice")), "contacts",
                rows(entity("VendorContact", "isDefault", false, "firstName", "Bo")));
        run(new SaveDoc(vendor));
        // The check reads the in-memory entity, so the save writes the header back into the object
        // that was passed in.
        assertEquals("", vendor.getString("city"));
        assertEquals("", vendor.getString("contactName"));

        // A later save with a default contact fills the header again. No title is given here, so
        // the name is just "Ann Lee".
        vendor.put("contacts", rows(entity("VendorContact", "isDefault", true, "firstName", "Ann", "lastName", "Lee")));
        run(new SaveDoc(vendor));
        assertEquals("Ann Lee", load("vendor", vendor.getId()).getString("contactName"));
    }

    @Test
    void confirmKeepsSetStatusAndArchivesOldVersion() throws Exception {
        // A status that is only a space counts as unset, so the confirm step gives it "official".
        DynamicEntity blank = entity("Vendor", "status", " ");
        run(new SaveAndConfirm(blank));
        assertEquals("official", blank.getString("status"));

        DynamicEntity vendor = entity("Vendor", "status", "concept", "businessName", "V1");
        run(new SaveDoc(vendor));
        vendor.put("businessName", "V2");
        // A status that was set explicitly ("concept") must survive the confirm. The first save
        // gives version 1, and the confirm raises it to version 2.
        run(new SaveAndConfirm(vendor));

        DynamicEntity latest = load("vendor", vendor.getId());
        assertEquals("concept", latest.getString("status"));
        assertEquals(2L, latest.getVersion());
        // Queries version 1 of the same id directly, because a LoadDoc would return only the
        // latest version.
        Criterion old = new Criterion("Vendor");
        old.addRestriction(Restriction.eq("id", vendor.getId()));
        old.addRestriction(Restriction.eq("version", 1));
        List<DynamicEntity> rows = DynamicEntityModel.findEntities(old, false);
        assertEquals("V1", rows.get(0).getString("businessName"));
        // The archived row keeps its old name "V1", and its isLatest flag is 0.
        assertEquals(0, rows.get(0).get("isLatest"));
    }

    @Test
    void saveDropsCachedFactSoItShowsNewVendorName() throws Exception {
        DynamicEntity vendor = entity("Vendor", "businessName", "Old name");
        run(new SaveDoc(vendor));
        DynamicEntity fact = entity("Fact", "vendorFact", rows(entity("FactVendor", "vendorId", vendor)));
        run(new SaveDoc(fact));
        // This load stores the fact, and the vendor it embeds, in the cache that the later
        // assertions depend on.
        load("fact", fact.getId());

        vendor.put("businessName", "New name");
        run(new SaveDoc(vendor));
        // The vendor does not list this fact yet, so renaming the vendor leaves the loaded fact
        // showing the old name.
        assertEquals("Old name", vendorNameOf(load("fact", fact.getId())));

        // Once the vendor lists the fact under facts, its next save drops the cached fact, so the
        // next load shows the new name.
        vendor.put("facts", rows(entity("VendorFact", "factId", fact)));
        run(new SaveDoc(vendor));
        assertEquals("New name", vendorNameOf(load("fact", fact.getId())));
    }

    private static String vendorNameOf(DynamicEntity fact) {
        return fact.getEntityCollection("vendorFact").iterator().next().getEntity("vendorId").getString("businessName");
    }

    @Test
    void activateDeactivateCancelSaveDocStatusAndDropCustCache() throws Exception {
        DynamicEntity vendor = entity("Vendor", "businessName", "Old");
        run(new SaveDoc(vendor));
        DynamicEntity cust = entity("Cust", "vendorCust", rows(entity("CustVendor", "vendorId", vendor)));
        // The Cust is saved and loaded through the model directly, not through actions, so the
        // cached copy comes from getFullEntity.
        DynamicEntityModel.saveEntity(cust);
        DynamicEntityModel.getFullEntity("Cust", cust.getId());
        // These changes are only put in memory. No SaveDoc follows, so it is DeactivateDoc that
        // stores the new name and clears the cached Cust.
        vendor.put("businessName", "New");
        vendor.put("custs", rows(entity("VendorCust", "custId", cust)));

        run(new DeactivateDoc(vendor));
        assertEquals("inactive", load("vendor", vendor.getId()).getString("docStatus"));
        assertEquals("New", DynamicEntityModel.getFullEntity("Cust", cust.getId()).getEntityCollection("vendorCust")
                .iterator().next().getEntity("vendorId").getString("businessName"));
        // Each action overwrites docStatus in turn: inactive, then active, then canceled.
        run(new ActivateDoc(vendor));
        assertEquals("active", load("vendor", vendor.getId()).getString("docStatus"));
        run(new CancelDoc(vendor));
        assertEquals("canceled", load("vendor", vendor.getId()).getString("docStatus"));
    }

    @Test
    void readsAreScopedToTheUsersDomain() throws Exception {
        DynamicEntity vendor = entity("Vendor", "businessName", "Hub only");
        run(new SaveDoc(vendor));
        TestDocs.signIn("vendorUser", "EXT1", "HUB");
        // The vendor was saved in HUB, so a user signed in under EXT1 gets null from the load.
        assertNull(load("vendor", vendor.getId()));
    }
}
