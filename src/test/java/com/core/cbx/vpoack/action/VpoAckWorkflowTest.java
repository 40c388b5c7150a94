/*
 * Runs a purchase order through its vendor round trip. The buyer sends the order, the vendor user
 * answers with a proposed-change acknowledgement, and the buyer accepts, rejects or cancels that
 * answer from a search view. Setup stores a vendor with a master (EXT1) and a non-master (EXT2)
 * external access, an item, and a VPO with charges, one shipment and two shipment details, then
 * sends it. The helpers switch users with signIn, so a test must sign in again as the buyer after
 * vendorSubmitsAck. Cross-domain copies are read with inDomain.
 */
package com.core.cbx.vpoack.action;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.saved;
import static com.core.cbx.TestDocs.run;
import static com.core.cbx.TestDocs.signIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DataInheritance;
import com.core.cbx.action.actionContext.SearchChangeAcceptedStatus;
import com.core.cbx.action.actionContext.SearchChangeRejectedStatus;
import com.core.cbx.action.actionContext.SearchDocs;
import com.core.cbx.action.actionContext.SendDoc;
import com.core.cbx.action.actionContext.VpoAckSearchCancelDoc;
import com.core.cbx.action.actionContext.VpoAckSubmit;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.action.workerAction.LockDocWorkerAction;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.domain.delivery.impl.DocumentExtractorImplVpo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VpoAckWorkflowTest {

    /**
     * A fixed value that differs from the DateTime.now() shipment date used in setup. This lets
     * the tests show that the proposed date, not the original, reaches the VPO.
     */
    private static final DateTime PROPOSED = new DateTime(86400000L);

    /**
     * Reassigned by buyerSendsVpo before each test, so no state carries over between tests.
     */
    private DynamicEntity vendor;
    private DynamicEntity vpo;

    @BeforeEach
    void buyerSendsVpo() throws Exception {
        signIn("buyer", "HUB", "HUB");
        vendor = saved(entity("Vendor", "businessName", "Acme"));
        saved(entity("ExternalAccess", "vendorId", vendor, "externalDomainId", "EXT1", "isMaster", true));
        saved(entity("ExternalAccess", "vendorId", vendor, "externalDomainId", "EXT2", "isMaster", false));
        DynamicEntity red = entity("ItemColor", "colorName", "Red");
        DynamicEntity small = entity("ItemSize", "sizeCode", "S");
        DynamicEntity item = saved(entity("Item", "itemColor", rows(red),
                "itemSize", rows(small, entity("ItemSize", "sizeCode", "M"))));
        DynamicEntity ship = entity("VpoShip", "refNo", "R1", "shipmentNo", "S1", "shipmentDate", DateTime.now());
        // The asserted totals fit this reading of the charges. 10 × 2 = 20; the 10 percent charge
        // brings it to 22; the discount of 1 gives the item amount 21. The header 5 percent charge
        // on 21 adds 1.05, giving a total of 22.05.
        DynamicEntity vpoItem = entity("VpoItem", "item", item, "itemNo", item.getString("itemNo"), "lotNo", 1,
                "qty", 10L, "price", new BigDecimal("2"), "vpoItemCharges", rows(
                        entity("OrderCharge", "chargeType", "charge", "calculateBy", "percent", "rate", 10),
                        entity("OrderCharge", "chargeType", "discount", "rate", 1)));
        // Detail 1 has one colour/size row (Red, S, qty 5), and detail 2 has none. The submit test
        // depends on this difference.
        vpo = saved(entity("Vpo", "vendorId", vendor, "vpoItem", rows(vpoItem), "vpoCharges",
                rows(entity("OrderCharge", "calculateBy", "percent", "rate", 5)), "vpoShip", rows(ship), "vpoShipDtl", rows(
                        detail(1L, ship, vpoItem, rows(entity("VpoShipDtlCs", "vpoShipId", ship, "vpoItemId", vpoItem,
                                "vpoShipDtlColorId", red, "vpoShipDtlSizeId", small, "qty", 5L))),
                        detail(2L, ship, vpoItem, rows()))));
        run(new SendDoc(vpo));
    }

    /**
     * Builds a shipment detail with qty 10 and a single Red colour row of qty 10, plus the given
     * colour/size rows.
     */
    private static DynamicEntity detail(Long seq, DynamicEntity ship, DynamicEntity vpoItem, List<DynamicEntity> css) {
        return entity("VpoShipDtl", "refNo", "D1", "internalSeqNo", seq, "qty", 10L, "vpoShipId", ship,
                "vpoItemId", vpoItem, "vpoShipDtlCs", css, "vpoShipDtlColor",
                rows(entity("VpoShipDtlColor", "colorName", "Red", "qty", 10L)));
    }

    /**
     * Reads the latest entity with this reference number as stored under the given domain. The
     * tests take a null result to mean nothing was delivered there.
     */
    private DynamicEntity inDomain(String entityName, String docNo, String domain) throws Exception {
        return DynamicEntityModel.getLatestEntityByRefNo(entityName, docNo, true, domain);
    }

    /** The vendor user proposes: first ship date moved, detail seq 2 qty 8, its colour qty 8, cs qty 3. */
    private DynamicEntity vendorSubmitsAck() throws Exception {
        signIn("vendor1", "EXT1", "HUB");
        // Builds the acknowledgement from the latest VPO that the EXT1 vendor user can see. The
        // entity is only in memory until VpoAckSubmit saves it.
        InheritanceTask task = new InheritanceTask("vpoProposeChangeVpoAck",
                DynamicEntityModel.getLatestEntityByRefNo("Vpo", vpo.getString("vpoNo"), true), null, false);
        DataInheritance ctx = new DataInheritance();
        ctx.addInheritanceTask(task);
        ActionDispatcher.execute(ctx);
        DynamicEntity ack = task.getResultEntity();
        ack.getEntityCollection("vpoAckShips").iterator().next().put("shipmentDate", PROPOSED);
        Iterator<DynamicEntity> dtls = ack.getEntityCollection("vpoAckShipDtls").iterator();
        DynamicEntity first = dtls.next();
        // The first detail's changes (qty cleared, colour/size qty 3) are expected not to reach
        // the VPO later: after acceptance the VPO still holds 10 and 5.
        first.put("qty", null);
        first.getEntityCollection("vpoAckShipDtlCss").iterator().next().put("qty", 3L);
        DynamicEntity second = dtls.next();
        second.put("qty", 8L);
        second.getEntityCollection("vpoAckShipDtlColors").iterator().next().put("qty", 8L);
        run(new VpoAckSubmit(ack));
        // Switches back to the buyer, so callers continue in HUB.
        signIn("buyer", "HUB", "HUB");
        return ack;
    }

    /**
     * Runs a search-view action over the given rows and returns the rows it reports under
     * failedList. An empty list means every row went through.
     */
    private List<DynamicEntity> runOnView(SearchDocs ctx) throws Exception {
        ActionDispatcher.execute(ctx);
        // getResultValue gives an untyped value, so the cast to a list is unchecked.
        @SuppressWarnings("unchecked")
        List<DynamicEntity> failed = (List<DynamicEntity>) ctx.getResultValue("failedList");
        return failed;
    }

    @Test
    void sendDeliversVpoToMasterDomainAndRfqToItsVendors() throws Exception {
        vpo.put("remarks", "second");
        // Sending again must update the EXT1 copy, not add a second one, which is why the count is
        // exactly 1. EXT2 is not the master access, so it never receives the VPO.
        run(new SendDoc(vpo));
        assertEquals("second", inDomain("Vpo", vpo.getString("vpoNo"), "EXT1").getString("remarks"));
        assertEquals(1, DynamicEntityModel.findEntities(new com.core.cbx.data.search.Criterion("Vpo"), false, "EXT1")
                .stream().filter(v -> vpo.getString("vpoNo").equals(v.getString("vpoNo"))).count());
        assertNull(inDomain("Vpo", vpo.getString("vpoNo"), "EXT2"));

        // The RFQ reaches EXT1 because one of its vendors has access there. An RFQ with no vendors
        // is not delivered.
        DynamicEntity rfq = saved(entity("Rfq", "rfqVendor", rows(entity("RfqVendor", "vendorId", vendor),
                entity("RfqVendor", "vendorId", saved(entity("Vendor"))))));
        run(new SendDoc(rfq));
        assertEquals(rfq.getString("rfqNo"), inDomain("Rfq", rfq.getString("rfqNo"), "EXT1").getString("rfqNo"));
        DynamicEntity alone = saved(entity("Rfq"));
        run(new SendDoc(alone));
        assertNull(inDomain("Rfq", alone.getString("rfqNo"), "EXT1"));

        signIn("vendor1", "EXT1", "HUB");
        // Seen from the vendor side, the VPO's only recipient is HUB.
        assertEquals(List.of("HUB"), new DocumentExtractorImplVpo().getRecipientList(vpo));
    }

    @Test
    void submitAddsRowsWorksOutTotalsAndReachesTheHub() throws Exception {
        DynamicEntity ack = vendorSubmitsAck();
        assertEquals("poChangeProposed", ack.getString("status"));
        DynamicEntity item = ack.getEntityCollection("vpoAckItems").iterator().next();
        // item.amount is 21 and totalAmt is 22.05. compareTo is used so that a difference in
        // decimal scale does not fail the check.
        assertEquals(0, new BigDecimal("21").compareTo((BigDecimal) item.get("amount")));
        assertEquals(0, new BigDecimal("22.05").compareTo((BigDecimal) ack.get("totalAmt")));
        List<String> css = new ArrayList<String>();
        for (DynamicEntity cs : ack.getEntityCollection("vpoAckShipDtls").iterator().next()
                .getEntityCollection("vpoAckShipDtlCss")) {
            css.add(cs.getEntity("vpoAckShipDtlColor").getString("colorName") + cs.getEntity("vpoAckShipDtlSize")
                    .getString("sizeCode") + cs.get("qty"));
        }
        // The item has Red with sizes S and M, but only a Red/S row existed. The submit adds the
        // missing Red/M row with a null qty, so the list reads RedS3, RedMnull.
        assertEquals(List.of("RedS3", "RedMnull"), css);

        DynamicEntity hubAck = inDomain("VpoAck", ack.getString("vpoAckNo"), "HUB");
        // The HUB copy of the acknowledgement must point at the buyer's own VPO id.
        assertEquals(vpo.getId(), hubAck.getEntity("vpo").getId());
    }

    @Test
    void changeAcceptedCopiesAckOntoVpoAndSendsIt() throws Exception {
        DynamicEntity ack = inDomain("VpoAck", vendorSubmitsAck().getString("vpoAckNo"), "HUB");
        // Accepting copies the proposed ship date and detail 2's qty of 8 onto the VPO, raising it
        // to version 2. It marks the acknowledgement changeAccepted, and the test expects the
        // vendorConfirmed order to be resent to EXT1.
        assertTrue(runOnView(new SearchChangeAcceptedStatus("vpoAckView", List.of(ack))).isEmpty());

        DynamicEntity hubVpo = DynamicEntityModel.getFullEntity("Vpo", vpo.getId());
        assertEquals("vendorConfirmed", hubVpo.getString("status"));
        assertEquals(2L, hubVpo.getVersion());
        assertEquals(PROPOSED, hubVpo.getEntityCollection("vpoShip").iterator().next().get("shipmentDate"));
        Iterator<DynamicEntity> dtls = hubVpo.getEntityCollection("vpoShipDtl").iterator();
        DynamicEntity first = dtls.next();
        DynamicEntity second = dtls.next();
        assertEquals(10L, first.get("qty"));
        assertEquals(5L, first.getEntityCollection("vpoShipDtlCs").iterator().next().get("qty"));
        assertEquals(8L, second.get("qty"));
        assertEquals(8L, second.getEntityCollection("vpoShipDtlColor").iterator().next().get("qty"));
        assertEquals("changeAccepted", DynamicEntityModel.getFullEntity("VpoAck", ack.getId()).getString("status"));
        assertEquals("vendorConfirmed", inDomain("Vpo", vpo.getString("vpoNo"), "EXT1").getString("status"));
    }

    @Test
    void changeAcceptedFailsWhileAnotherUserLocksTheVpo() throws Exception {
        DynamicEntity ack = inDomain("VpoAck", vendorSubmitsAck().getString("vpoAckNo"), "HUB");
        signIn("buyer2", "HUB", "HUB");
        // A second buyer locks the VPO, so the first buyer's accept fails. The acknowledgement
        // comes back in the failed list, and neither record changes: the VPO status stays unset,
        // as setup left it.
        new LockDocWorkerAction(vpo).execute();
        signIn("buyer", "HUB", "HUB");
        assertEquals(List.of(ack), runOnView(new SearchChangeAcceptedStatus("vpoAckView", List.of(ack))));
        assertEquals("poChangeProposed", DynamicEntityModel.getFullEntity("VpoAck", ack.getId()).getString("status"));
        assertNull(DynamicEntityModel.getFullEntity("Vpo", vpo.getId()).get("status"));
    }

    @Test
    void changeRejectedAndCancelFromTheView() throws Exception {
        DynamicEntity ack = inDomain("VpoAck", vendorSubmitsAck().getString("vpoAckNo"), "HUB");
        // Rejecting marks the VPO vendorRejected in both HUB and EXT1. A later cancel from the
        // same view sets the acknowledgement's docStatus to canceled.
        assertTrue(runOnView(new SearchChangeRejectedStatus("vpoAckView", List.of(ack))).isEmpty());
        assertEquals("vendorRejected", DynamicEntityModel.getFullEntity("Vpo", vpo.getId()).getString("status"));
        assertEquals("vendorRejected", inDomain("Vpo", vpo.getString("vpoNo"), "EXT1").getString("status"));
        assertEquals("changeRejected", DynamicEntityModel.getFullEntity("VpoAck", ack.getId()).getString("status"));

        assertTrue(runOnView(new VpoAckSearchCancelDoc("vpoAckView", List.of(ack))).isEmpty());
        assertEquals("canceled", DynamicEntityModel.getFullEntity("VpoAck", ack.getId()).getString("docStatus"));
    }
}
