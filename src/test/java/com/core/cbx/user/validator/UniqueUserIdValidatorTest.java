/*
 * Checks that saving a User is refused when its loginId matches one already stored under the
 * signed-in domain, with letter case ignored. The same loginId is still accepted once the user
 * signs in under a different domain.
 */
package com.core.cbx.user.validator;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.cbx.TestDocs;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.data.entity.DynamicEntity;

import org.junit.jupiter.api.Test;

class UniqueUserIdValidatorTest {

    @Test
    void userSaveRefusesALoginIdTakenInTheDomain() throws Exception {
        TestDocs.signIn("buyer", "HUB", "HUB");
        DynamicEntity ann = entity("User", "loginId", "ann.lee");
        // Saving the same entity again must not count its own stored loginId as taken, so the
        // second save has to report no errors.
        run(new SaveDoc(ann));
        SaveDoc again = new SaveDoc(ann);
        run(again);
        assertTrue(again.getValidationErrors().isEmpty());

        DynamicEntity copy = entity("User", "loginId", "ANN.Lee");
        SaveDoc taken = new SaveDoc(copy);
        run(taken);
        // "ANN.Lee" differs from "ann.lee" only in case, yet the save is rejected with the
        // asserted error id, and the copy is never stored, so it has no id.
        assertEquals("08010002", taken.getValidationErrors().get(0).getId());
        assertNull(copy.getId());

        // With EXT9 as the domain argument, the same rejected copy now saves as a new record at
        // version 1.
        TestDocs.signIn("admin", "EXT9", "HUB");
        run(new SaveDoc(copy));
        assertEquals(1L, copy.getVersion());
    }
}
