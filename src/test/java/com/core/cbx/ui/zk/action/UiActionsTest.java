/*
 * Tests ZK-side actions with one ZK web app and one buyer session in UI9 for the whole class, so
 * the documents saved by each test stay visible to the later ones. The batch search actions are
 * checked for the contexts they build from a selection. The inheritance actions are checked for
 * new documents made from a Vpo or from projects. The remaining checks cover module lookup by
 * entity name, resolving a reference to a stored document id, parent links on codelists, and the
 * row count of a view before and after a refresh.
 */
package com.core.cbx.ui.zk.action;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.TestDocs;
import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.CancelDoc;
import com.core.cbx.action.actionContext.GetModuleCodeByEntityName;
import com.core.cbx.action.actionContext.ResolveRefEntityID;
import com.core.cbx.action.actionContext.SearchDocs;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UiActionsTest {

    @BeforeAll
    static void setUp() {
        TestDocs.zkWebApp();
        TestDocs.signIn("buyer", "UI9", "UI9");
    }

    @Test
    void batchActionsBuildTheirContextFromTheSelection() {
        // A selected search row only needs its id here; the actions build their contexts from the
        // list as given.
        List<DynamicEntity> selected = List.of(entity("VpoAck", "id", "A1"));
        SearchDocs accept = new SearchChangeAcceptedStatusAction().buildBatchActionContext("vpoAckView", selected);
        assertEquals("vpoAckView", accept.getViewId());
        assertEquals(selected, accept.getSelectedList());
        // Each batch context builds one document context per selected row, and its action id names
        // the status change to apply.
        assertEquals("ChangeAcceptedStatus", accept.buildDocContext(selected.get(0)).getActionId());
        assertEquals("ChangeRejectedStatus", new SearchChangeRejectedStatusAction()
                .buildBatchActionContext("v", selected).buildDocContext(selected.get(0)).getActionId());
        assertTrue(new VpoAckSearchCancelDocAction().buildBatchActionContext("v", selected)
                .buildDocContext(selected.get(0)) instanceof CancelDoc);
    }

    @Test
    void inheritanceActionsMakeNewDocumentsFromFormsAndViews() throws Exception {
        // The propose-change ack refers to the Vpo by id but is returned unsaved, with a null id
        // of its own.
        DynamicEntity vpo = saved(entity("Vpo", "vpoShip", rows(entity("VpoShip", "refNo", "R1"))));
        DynamicEntity ack = new VpoProposeChangeVpoAckAction().inherit(vpo);
        assertEquals(vpo.getId(), ack.getEntity("vpo").getId());
        assertNull(ack.getId());

        // Two projects with one item each (qty 1 and 2). Generating from p1 yields one MPO item,
        // and the batch over both yields a stored MPO with two items.
        DynamicEntity p1 = saved(entity("Project", "projectItems", rows(entity("ProjectItem", "qty", 1L)),
                "projectCustomers", rows()));
        DynamicEntity p2 = saved(entity("Project", "projectItems", rows(entity("ProjectItem", "qty", 2L)),
                "projectCustomers", rows()));
        assertEquals(1, new ProjectGenerateMasterPOAction().inherit(p1).getEntityCollection("mpoItems").size());
        DynamicEntity mpo = new ProjectBatchSearchNewMpoDocAction().createDoc("project", List.of(p1, p2));
        assertNotNull(DynamicEntityModel.getFullEntity("Mpo", mpo.getId()));
        assertEquals(2, mpo.getEntityCollection("mpoItems").size());
    }

    @Test
    void referencesResolveToModulesAndDocuments() throws Exception {
        GetModuleCodeByEntityName module = new GetModuleCodeByEntityName("CodelistBook");
        // The action reports the module code under the "result" key.
        ActionDispatcher.execute(module);
        assertEquals("codelist", module.getResultValue("result"));

        DynamicEntity vendor = saved(entity("Vendor"));
        // The reference resolves to the saved vendor's id. A vendor id with no stored document
        // gives a null docId rather than an exception.
        ResolveRefEntityID ref = new ResolveRefEntityID("Vpo", "vendorId", vendor);
        ActionDispatcher.execute(ref);
        assertEquals(vendor.getId(), ref.getResultValue("docId"));
        ResolveRefEntityID nowhere = new ResolveRefEntityID("Vpo", "vendorId", entity("Vendor", "id", "gone"));
        ActionDispatcher.execute(nowhere);
        assertNull(nowhere.getResultValue("docId"));

        // Saving the book sets each child codelist's parentId to the book's new id.
        DynamicEntity book = saved(entity("CodelistBook", "codelists", rows(entity("Codelist"))));
        assertEquals(book.getId(), book.getEntityCollection("codelists").iterator().next().getString("parentId"));
    }

    @Test
    void viewListsLatestDocumentsAndRefreshes() throws Exception {
        ViewGrid view = new ViewGrid("rfq");
        // The count is taken before saving so that a refresh is expected to show exactly one more
        // row.
        int before = view.getItemCount();
        saved(entity("Rfq"));
        view.refresh();
        assertEquals(before + 1, view.getItemCount());
        view.setSelectedIndex(0);
        assertEquals("Rfq", view.getSelectedDocs().get(0).getEntityName());
    }
}
