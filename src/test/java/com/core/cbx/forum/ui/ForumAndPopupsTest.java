/*
 * Tests ZK UI code outside a server: the forum thread renderer, the forum window's message list
 * and reply, the quotation popup close action with and without the item lock, and the item select
 * popup's hierarchy filter. setUp installs the bare web app once for the whole class and signs in
 * under domain UI10, so a test that switches users must switch back. The texts helper flattens a
 * component tree into label values, "a:" plus link labels, and "img" for images.
 */
package com.core.cbx.forum.ui;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.TestDocs;
import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ItemPopupVqClose;
import com.core.cbx.action.actionContext.ListEntities;
import com.core.cbx.action.workerAction.LockDocWorkerAction;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.popup.ItemSelectPopupComposer;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.HclGroup;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

class ForumAndPopupsTest {

    @BeforeAll
    static void setUp() {
        TestDocs.zkWebApp();
        TestDocs.signIn("buyer", "UI10", "UI10");
    }

    /**
     * Texts come in the order queryAll returns the components, which the expected lists follow.
     */
    private static List<String> texts(Component comp) {
        List<String> texts = new ArrayList<String>();
        for (Component c : comp.queryAll("label, a, image")) {
            texts.add(c instanceof Label ? ((Label) c).getValue() : c instanceof A ? "a:" + ((A) c).getLabel()
                    : "img");
        }
        return texts;
    }

    @Test
    void threadRendererShowsTheThreadLine() throws Exception {
        Listitem item = new Listitem();
        // The item is attached to a Listbox before rendering, so it has a parent list while it is
        // rendered.
        new Listbox().appendChild(item);
        new ThreadItemRenderer<DynamicEntity>().render(item, entity("ForumThread", "subject", "Late", "subjectType",
                "QA", "priority", 2L, "references", "PO-0001,PO-0002,PO-0003,PO-0004", "attachments", 1L,
                "updateUserName", "ann", "latestMessage", "Soon"), 0);
        // The four references are shortened to the first three plus "...", and the subject type is
        // shown in brackets.
        assertEquals(List.of("Late", "[QA]", "img", "", "PO-0001,PO-0002,PO-0003,...", "img", "ann", "Soon"),
                texts(item));
    }

    @Test
    void messagesShowAndAReplyQuotesTheClickedOne() throws Exception {
        new MainWin();
        DynamicEntity first = entity("ForumMessage", "createUserName", "bo", "createdOn", new DateTime(0L),
                "message", "When?", "forumAttachments", rows(entity("ForumAttachment", "fileName", "plan.pdf")),
                "forumNotifyParties", rows(entity("ForumNotifyParty", "partyName", "Ann"),
                        entity("ForumNotifyParty", "partyName", "Cy")));
        // The thread is saved with its first message, so that showThread and the later reply work
        // on a stored thread.
        DynamicEntity thread = saved(entity("ForumThread", "subject", "Late", "forumMessages", rows(first)));
        ForumWin forum = new ForumWin();
        forum.showThread(thread);
        // Finds the first message row, in the listbox inside the vlayout that follows the first
        // listbox.
        Listitem shown = (Listitem) forum.query("listbox + vlayout listbox listitem");
        List<String> texts = texts(shown);
        assertEquals("bo", texts.get(0));
        // The author comes first. The rest, whose order is not checked, must include the message,
        // an image, the attachment link and the notify parties joined with ", ".
        assertTrue(texts.containsAll(List.of("When?", "img", "a:plan.pdf", "Ann, Cy")));

        ((Textbox) forum.query("textbox")).setValue("Next week");
        Button reply = (Button) shown.query("button");
        // Each onClick listener of the reply button is called directly with a MouseEvent, without
        // ZK event processing.
        for (EventListener<?> listener : reply.getEventListeners("onClick")) {
            ((EventListener<MouseEvent>) listener).onEvent(new MouseEvent("onClick", reply));
        }
        List<DynamicEntity> stored = new ArrayList<DynamicEntity>(
                DynamicEntityModel.getFullEntity("ForumThread", thread.getId()).getEntityCollection("forumMessages"));
        // The reply is stored as the second message, quoting the clicked one as "author: text",
        // and the textbox value becomes its own message.
        assertEquals("bo: When?", stored.get(1).getString("replyMessage"));
        assertEquals("Next week", stored.get(1).getString("message"));
        // The message list then shows both messages.
        assertEquals(2, forum.query("listbox + vlayout listbox").getChildren().size());
    }

    @Test
    void closingTheQuotationPopupRecalculatesOnlyWithTheLock() throws Exception {
        DynamicEntity item = saved(entity("Item", "itemName", "Shirt"));
        DynamicEntity vq = saved(entity("Vq", "itemId", item, "price", new BigDecimal("14")));
        // With the last argument false, closing without the item lock must leave unitCost unset.
        ItemPopupVqClose unlocked = new ItemPopupVqClose(vq, item, false);
        ActionDispatcher.execute(unlocked);
        assertNull(((DynamicEntity) unlocked.getResultValue("result")).get("unitCost"));

        // The buyer takes the item lock. The close then copies the quotation price 14 into
        // unitCost and adds one pricing record, which the listPricingRecords query must also find.
        new LockDocWorkerAction(item).execute();
        ItemPopupVqClose close = new ItemPopupVqClose(vq, item, true);
        ActionDispatcher.execute(close);
        assertEquals(new BigDecimal("14"), ((DynamicEntity) close.getResultValue("result")).get("unitCost"));
        assertEquals(1, ((DynamicEntity) close.getResultValue("result")).getEntityCollection("pricingRecords").size());
        ListEntities records = new ListEntities("listPricingRecords", Map.of("itemId", item.getId()));
        ActionDispatcher.execute(records);
        assertEquals(1, ((List<?>) records.getResultValue("resultSet")).size());
        // Another user must then get the lock, which shows that the locked close released it.
        TestDocs.signIn("other", "UI10", "UI10");
        LockDocWorkerAction lock = new LockDocWorkerAction(item);
        lock.execute();
        assertTrue(lock.isResult());
        // The buyer is signed back in, because the sign-in from setUp is shared by the other tests
        // in this class.
        TestDocs.signIn("buyer", "UI10", "UI10");
    }

    @Test
    void itemPopupIsNarrowedByTheHierarchyNode() throws Exception {
        // MH has ssl 2 and nodes A, B and C on levels 1 to 3 with their lineages, while FLAT has
        // ssl 0 and no nodes.
        saved(entity("Hcl", "name", "MH", "ssl", 2L, "hclNodes", rows(entity("HclNode", "nodeCode", "A", "nodeLevel", 1L),
                entity("HclNode", "nodeCode", "B", "nodeLevel", 2L, "lineage", "/A"),
                entity("HclNode", "nodeCode", "C", "nodeLevel", 3L, "lineage", "/A/B"))));
        saved(entity("Hcl", "name", "FLAT", "ssl", 0L, "hclNodes", rows()));
        // The item at /A/BX checks that /A/B does not match it just by prefix.
        saved(entity("Item", "hierarchy", "/A/B/C"));
        saved(entity("Item", "hierarchy", "/X"));
        saved(entity("Item", "hierarchy", "/A/BX"));
        HclGroup hierarchy = (HclGroup) new MainWin().getFellow("merchandiseHierarchy");
        // Each case lists the selected hierarchy, the document's hierarchy, the expected view
        // params and the item count. With MH at ssl 2, /A/B/C is cut to its first two levels,
        // /A/B, and lists one item. /A is shallower than level 2, so a placeholder id lists
        // nothing. FLAT adds no params and shows all three items.
        Object[][] cases = {{"MH", "/A/B/C", "hierarchyId=/A/B&rssl=false&ssl=2", 1},
            {"MH", "/A", "hierarchyId=NoRecordShouldBeListed&rssl=false&ssl=2", 0}, {"FLAT", "/A", null, 3}};
        for (Object[] c : cases) {
            // The hierarchy list is cleared and the case's name appended and selected, so each
            // case sees only its own choice.
            hierarchy.getItems().clear();
            hierarchy.setSelectedItem(hierarchy.appendItem((String) c[0]));
            Window popup = new Window();
            // The composer reads the document from the popup's doc attribute and narrows the
            // ViewGrid child.
            popup.setAttribute("doc", entity("Mpo", "hierarchy", c[1]));
            ViewGrid items = new ViewGrid("item");
            popup.appendChild(items);
            new ItemSelectPopupComposer().doAfterCompose(popup);
            assertEquals(c[2], items.getViewParams());
            assertEquals(c[3], items.getItemCount());
        }
    }
}
