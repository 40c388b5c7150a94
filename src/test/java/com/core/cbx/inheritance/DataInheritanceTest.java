/*
 * Tests inheritance rules that copy data from source documents into a new or existing destination.
 * The inherit helper wraps one rule in an InheritanceTask, takes the entity name and version from
 * the first source, adds each source id, dispatches a DataInheritance context and returns the
 * task's result. The project helper saves a project whose customers are all flagged default with
 * the given sequence numbers and which lists the item twice.
 */
package com.core.cbx.inheritance;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.TestDocs;
import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DataInheritance;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataInheritanceTest {

    @BeforeEach
    void signIn() {
        TestDocs.signIn("buyer", "HUB", "HUB");
    }

    private static DynamicEntity inherit(String ruleId, DynamicEntity destination, DynamicEntity... sources)
            throws Exception {
        // The last argument is true only when a destination is given; with null the rule is
        // expected to make a new document.
        InheritanceTask task = new InheritanceTask(ruleId, null, destination, destination != null);
        // The sources are assumed to share the first source's entity name and version, and an
        // empty sources array throws ArrayIndexOutOfBoundsException here.
        task.setSrcEntityName(sources[0].getEntityName());
        task.setSrcEntityVersion(sources[0].getEntityVersion());
        for (DynamicEntity source : sources) {
            task.addSrcEntityId(source.getId());
        }
        DataInheritance ctx = new DataInheritance();
        ctx.addInheritanceTask(task);
        ActionDispatcher.execute(ctx);
        return task.getResultEntity();
    }

    /**
     * Arguments alternate between sequence number and customer, and each customer row is marked
     * default.
     */
    private static DynamicEntity project(DynamicEntity item, Object... seqAndCustomer) throws Exception {
        List<DynamicEntity> customers = new ArrayList<DynamicEntity>();
        for (int i = 0; i < seqAndCustomer.length; i += 2) {
            customers.add(entity("ProjectCustomer", "isDefault", true, "internalSeqNo", seqAndCustomer[i],
                    "customer", seqAndCustomer[i + 1]));
        }
        // The same item appears on two lines, so two projects give four MPO lines.
        return saved(entity("Project", "projectCustomers", customers, "projectItems",
                rows(entity("ProjectItem", "item", item), entity("ProjectItem", "item", item))));
    }

    @Test
    void projectsMakeOneMpoWithLotsAndTheDefaultCustomer() throws Exception {
        DynamicEntity shirt = saved(entity("Item", "itemName", "Shirt"));
        DynamicEntity[] custs = new DynamicEntity[3];
        for (int i = 0; i < custs.length; i++) {
            custs[i] = saved(entity("Cust", "contactName", "C" + i));
        }
        // C0 is at sequence 2 and C1 at sequence 1, both default, and C2 is then added at sequence
        // 0 but not as default.
        DynamicEntity lowSeq = project(shirt, 2L, custs[0], 1L, custs[1]);
        lowSeq.getEntityCollection("projectCustomers").add(entity("ProjectCustomer", "isDefault", false,
                "internalSeqNo", 0L, "customer", custs[2]));
        saved(lowSeq);

        // The second project has no customers, so the MPO takes C1, the lower-sequence default of
        // the first project, passing over the non-default C2 despite its sequence 0.
        DynamicEntity mpo = inherit("projectNewMpo", null, lowSeq, project(shirt));
        assertEquals("C1", mpo.getString("custContact"));
        assertEquals(custs[1].getId(), mpo.getEntity("customer").getId());
        List<Object> lots = new ArrayList<Object>();
        for (DynamicEntity row : mpo.getEntityCollection("mpoItems")) {
            lots.add(row.get("lotNo"));
        }
        // Lots are numbered 1 to 4 across both projects' two lines each.
        assertEquals(List.of(1, 2, 3, 4), lots);
        // The MPO is returned unsaved.
        assertTrue(mpo.isNewEntity());

        // When the second project has its own default, C2 at sequence 9 is taken over C1 at
        // sequence 1, so the choice does not rest on sequence alone across projects.
        assertEquals("C2", inherit("projectNewMpo", null, lowSeq, project(shirt, 9L, custs[2])).getString("custContact"));
    }

    @Test
    void customerInvoiceTakesCopiesOfCustomerTypes() throws Exception {
        // The type row is kept so the copy can be compared by identity.
        DynamicEntity type = entity("CustType", "code", "RET");
        DynamicEntity cust = saved(entity("Cust", "custTypeIdValue", "Retail", "custTypeId", rows(type)));
        DynamicEntity invoice = inherit("custInvSelectCustomer", entity("CustInv"), cust);
        DynamicEntity copied = invoice.getEntityCollection("customerType").iterator().next();
        assertEquals("RET", copied.getString("code"));
        // The invoice gets a new row with the same code, not the customer's own object.
        assertNotSame(type, copied);
        assertEquals("Retail", invoice.getString("customerTypeValue"));

        DynamicEntity untyped = saved(entity("Cust"));
        // A customer without types leaves the destination's customerTypeValue as it was but still
        // sets custId.
        invoice = inherit("custInvSelectCustomer", entity("CustInv", "customerTypeValue", "Kept"), untyped);
        assertEquals("Kept", invoice.getString("customerTypeValue"));
        assertEquals(untyped.getId(), invoice.getEntity("custId").getId());
    }

    @Test
    void letterOfCreditTakesBeneficiaryFromFirstLiveOrderVpo() throws Exception {
        DynamicEntity[] vpos = new DynamicEntity[3];
        for (int i = 0; i < vpos.length; i++) {
            vpos[i] = saved(entity("Vpo", "vendorId", saved(entity("Vendor", "businessName", "V" + i))));
        }
        // The first order row is deleted and the second has no VPO. The beneficiary must come from
        // the first live row with a VPO, vpos[1], not from the selected source vpos[2].
        DynamicEntity deleted = entity("LetterOfCreditOrder", "vpo", vpos[0]);
        deleted.setDeletedEntity();
        DynamicEntity lc = entity("LetterOfCredit", "beneficiaryName", "Kept", "letterOfCreditOrders", rows(deleted,
                entity("LetterOfCreditOrder"), entity("LetterOfCreditOrder", "vpo", vpos[1]),
                entity("LetterOfCreditOrder", "vpo", vpos[2])));
        inherit("letterOfCreditSelectVpo", lc, vpos[2]);
        assertEquals(vpos[1].getEntity("vendorId").getString("vendorCode"), lc.getString("beneficiaryId"));
        // beneficiaryName is not overwritten.
        assertEquals("Kept", lc.getString("beneficiaryName"));
    }

    @Test
    void vpoProposesAckWithShipsDetailsAndRows() throws Exception {
        DateTime date = DateTime.now();
        // The colour row is kept so its id can be checked against vpoShipDtlColorId on the copy.
        DynamicEntity color = entity("VpoShipDtlColor", "colorName", "Red", "qty", 4L);
        DynamicEntity vpo = saved(entity("Vpo", "vpoShip", rows(entity("VpoShip", "refNo", "R1", "shipmentDate", date)),
                "vpoShipDtl", rows(entity("VpoShipDtl", "refNo", "D1", "internalSeqNo", 1L, "qty", 10L,
                        "vpoShipDtlCs", rows(entity("VpoShipDtlCs", "qty", 4L)), "vpoShipDtlColor", rows(color)))));
        // With no destination, the rule makes the acknowledgement and links it back through vpo.
        DynamicEntity ack = inherit("vpoProposeChangeVpoAck", null, vpo);

        assertEquals(vpo.getId(), ack.getEntity("vpo").getId());
        DynamicEntity ship = ack.getEntityCollection("vpoAckShips").iterator().next();
        // The ship's refNo is copied into vpoShipId.
        assertEquals("R1", ship.getString("vpoShipId"));
        assertEquals(date, ship.get("shipmentDate"));
        DynamicEntity dtl = ack.getEntityCollection("vpoAckShipDtls").iterator().next();
        // The detail's refNo, sequence number and quantity are joined into "D1110", so one
        // assertion checks all three.
        assertEquals("D1" + 1 + 10, dtl.getString("vpoShipDtlId") + dtl.get("internalSeqNo") + dtl.get("qty"));
        // Colour/size rows are copied with their quantity.
        assertEquals(4L, dtl.getEntityCollection("vpoAckShipDtlCss").iterator().next().get("qty"));
        assertEquals(color.getId(), dtl.getEntityCollection("vpoAckShipDtlColors").iterator().next()
                .getString("vpoShipDtlColorId"));
    }

    @Test
    void selectionRulesFillTheFormFromTheParty() throws Exception {
        DynamicEntity vendor = saved(entity("Vendor", "businessName", "Acme", "contactName", "Ann"));
        DynamicEntity cust = saved(entity("Cust", "businessName", "Shop", "contactName", "Bo"));
        // Each case lists the rule, the form entity, the source party, the form's reference field,
        // the form field and the party field it must equal.
        Object[][] cases = {{"claimSelectVendor", "Claim", vendor, "vendor", "code", "vendorCode"},
            {"claimSelectCust", "Claim", cust, "customer", "code", "custCode"},
            {"mpoSelectVendor", "Mpo", vendor, "vendor", "vendorName", "businessName"},
            {"mpoSelectCustomer", "Mpo", cust, "customer", "custContact", "contactName"},
            {"shipmentAdviceSelectVendor", "ShipmentAdvice", vendor, "vendor", "vendorContact", "contactName"}};
        for (Object[] c : cases) {
            DynamicEntity form = entity((String) c[1]);
            DynamicEntity party = (DynamicEntity) c[2];
            // The rule fills the given form in place and returns that same object.
            assertSame(form, inherit((String) c[0], form, party));
            assertEquals(party.getId(), form.getEntity((String) c[3]).getId());
            assertEquals(party.getString((String) c[5]), form.getString((String) c[4]));
        }
    }
}
