/*
 * Saves an item that points at a spec saved before each test, through either the item save action
 * or save-and-confirm, then checks both the item and the stored spec. The item is given SKUs,
 * colours and images in a state that the save is expected to rebuild. Spec locking is checked by
 * switching users: after a successful save another user can take the spec's lock. When another
 * user already holds the lock, both actions fail and leave the spec untouched.
 */
package com.core.cbx.item.action;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.TestDocs;
import com.core.cbx.action.actionContext.ItemSaveDoc;
import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.LockDocWorkerAction;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemActionTest {

    /**
     * Replaced before every test, so each test links its item to a freshly stored spec with an id.
     */
    private DynamicEntity spec;

    /**
     * Signs the buyer in again each time because assertSaved and the lock test end up signed in as
     * "other".
     */
    @BeforeEach
    void saveSpec() throws Exception {
        TestDocs.signIn("buyer", "HUB", "HUB");
        spec = entity("Spec", "specName", "S");
        run(new SaveDoc(spec));
    }

    /**
     * Builds three colours with Green marked deleted, one size S, a Red/S SKU with upc 111 and a
     * Green/S SKU without one, and two images with only the second flagged as default.
     */
    private DynamicEntity item() {
        DynamicEntity gone = entity("ItemColor", "colorName", "Green");
        gone.setDeletedEntity();
        return entity("Item", "itemName", "Shirt", "specId", spec, "status", "",
                "itemColor", rows(entity("ItemColor", "colorName", "Red"), entity("ItemColor", "colorName", "Blue"), gone),
                "itemSize", rows(entity("ItemSize", "sizeCode", "S")),
                "itemSku", rows(entity("ItemSku", "colorName", "Red", "sizeCode", "S", "upc", "111"),
                        entity("ItemSku", "colorName", "Green", "sizeCode", "S")),
                "itemImage", rows(entity("ItemImage", "fileId", "img1"),
                        entity("ItemImage", "fileId", "img2", "isDefault", true)));
    }

    /**
     * Each SKU is flattened to colour, size and upc. A missing upc is appended as "null", so the
     * expected list means: Red/S is kept with its upc, Green/S is dropped with its deleted colour,
     * and Blue/S is added without a upc.
     */
    private static void assertSaved(DynamicEntity item, DynamicEntity spec) throws Exception {
        List<String> skus = new ArrayList<String>();
        for (DynamicEntity sku : item.getEntityCollection("itemSku")) {
            skus.add(sku.getString("colorName") + sku.getString("sizeCode") + sku.get("upc"));
        }
        assertEquals(List.of("RedS111", "BlueSnull"), skus);
        // The item's fileId is expected to come from the image flagged isDefault, not from the
        // first image.
        assertEquals("img2", item.getString("fileId"));
        assertEquals(Boolean.FALSE, item.get("isSet"));
        assertEquals("concept", item.getString("status"));
        // Reads the spec back from storage, so these checks see what the save wrote to the spec
        // rather than the in-memory object.
        DynamicEntity storedSpec = DynamicEntityModel.getFullEntity("Spec", spec.getId());
        assertEquals(item.getId(), storedSpec.getString("itemId"));
        assertEquals(item.getString("itemNo"), storedSpec.getString("itemNo"));
        assertEquals("Shirt", storedSpec.getString("itemName"));
        // Another user can lock the spec only if the buyer's save released its own lock on it.
        TestDocs.signIn("other", "HUB", "HUB");
        LockDocWorkerAction lock = new LockDocWorkerAction(spec);
        lock.execute();
        assertTrue(lock.isResult());
    }

    @Test
    void itemSaveRebuildsSkusAndUpdatesSpec() throws Exception {
        DynamicEntity item = item();
        run(new ItemSaveDoc(item));
        assertSaved(item, spec);
    }

    @Test
    void itemConfirmDoesTheSame() throws Exception {
        DynamicEntity item = item();
        run(new SaveAndConfirm(item));
        assertSaved(item, spec);
        // The version is read from the stored item after confirm, not from the in-memory entity.
        assertEquals(1L, DynamicEntityModel.getFullEntity("Item", item.getId()).getVersion());
    }

    @Test
    void aSpecLockedByAnotherUserIsNeitherSavedNorReleased() throws Exception {
        // The other user takes the spec lock first, so the buyer's saves below run into a held
        // lock.
        TestDocs.signIn("other", "HUB", "HUB");
        new LockDocWorkerAction(spec).execute();
        TestDocs.signIn("buyer", "HUB", "HUB");
        assertThrows(ActionException.class, () -> run(new ItemSaveDoc(item())));
        assertThrows(ActionException.class, () -> run(new SaveAndConfirm(item())));
        // No item name on the stored spec shows that neither failed save updated it.
        assertNull(DynamicEntityModel.getFullEntity("Spec", spec.getId()).get("itemName"));
        LockDocWorkerAction lock = new LockDocWorkerAction(spec);
        lock.execute();
        // The buyer still cannot lock the spec, so the failed saves did not release the other
        // user's lock.
        assertFalse(lock.isResult());
    }
}
