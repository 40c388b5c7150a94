/*
 * Tests that saving a quotation builds cost summaries from the item's destinations whose flag
 * matches the quotation's status, picking a cost template per customer and totalling its elements
 * against the price. Setup saves two customers, one item, four destinations and three templates.
 * The quotation is then saved as draft, as quoted and as confirmedToBuy.
 */
package com.core.cbx.costing.builder;

import static com.core.cbx.TestDocs.entity;
import static com.core.cbx.TestDocs.rows;
import static com.core.cbx.TestDocs.saved;
import static com.core.cbx.TestDocs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.core.cbx.TestDocs;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VqCostSheetBuilderTest {

    /**
     * A codelist entry whose id and code are both the given text, used for ports, the final
     * destination and countries.
     */
    private static DynamicEntity place(String code) {
        return entity("Codelist", "id", code, "code", code);
    }

    private static List<String> sheets(DynamicEntity vq) {
        List<String> sheets = new ArrayList<String>();
        for (DynamicEntity sheet : vq.getEntityCollection("vqCostSummarys")) {
            // Each sheet reads as customer/template/total, with trailing zeros stripped, so 15.00
            // reads as 15.
            sheets.add(sheet.getEntity("custId").getString("contactName") + "/" + sheet.get("templateRef") + "/"
                    + ((BigDecimal) sheet.get("total")).stripTrailingZeros().toPlainString());
        }
        return sheets;
    }

    @Test
    void quotationSaveAddsOneSheetPerMatchingDestination() throws Exception {
        TestDocs.signIn("costing", "COST", "COST");
        DynamicEntity c1 = saved(entity("Cust", "contactName", "C1"));
        DynamicEntity c2 = saved(entity("Cust", "contactName", "C2"));
        DynamicEntity item = saved(entity("Item"));
        // Columns are customer, port of discharge, country, calCostOnQuoted and
        // calCostOnConfirmedToBuy.
        Object[][] dests = {{c1, "P1", "DE", true, false}, {c2, "P1", "DE", false, true}, {c1, "P1", "FR", true, true},
            {c2, "P2", "DE", true, false}};
        for (Object[] d : dests) {
            saved(entity("ItemCustFinalDest", "itemId", item, "custId", d[0], "portOfDischarge", place((String) d[1]),
                    "finalDestination", place("F1"), "countryOfDestination", place((String) d[2]),
                    "calCostOnQuoted", d[3], "calCostOnConfirmedToBuy", d[4]));
        }
        // A generic template with one element of rate 1, which C2 falls back to below.
        saved(entity("CostTemplate", "refNo", "GENERIC", "costTemplElements",
                rows(entity("CostTemplElement", "rate", 1))));
        // C1's template gives 10% of price 100 plus a flat 5, so 10 + 5 = 15.
        saved(entity("CostTemplate", "refNo", "FOR-C1", "custId", c1, "costTemplElements", rows(
                entity("CostTemplElement", "calculateBy", "percent", "rate", 10),
                entity("CostTemplElement", "rate", 5))));
        // C2's own template is bound to port P9, which no destination uses, so C2 gets GENERIC.
        saved(entity("CostTemplate", "refNo", "C2-P9", "custId", c2, "portOfDischarge", place("P9")));

        DynamicEntity vq = entity("Vq", "status", "draft", "itemId", item, "price", new BigDecimal("100"));
        run(new SaveDoc(vq));
        // A draft quotation gets no sheets.
        assertEquals(List.of(), sheets(vq));

        vq.put("status", "quoted");
        run(new SaveDoc(vq));
        // When quoted, rows 1, 3 and 4 qualify. Rows 1 and 3 share C1 and port P1 and yield one
        // sheet, and row 4 gives C2 at P2.
        assertEquals(List.of("C1/FOR-C1/15", "C2/GENERIC/1"), sheets(vq));

        vq.put("status", "confirmedToBuy");
        // When confirmedToBuy, only row 2 (C2 at P1) is added. Row 3's C1/P1 sheet already exists,
        // and the earlier sheets stay on the reloaded quotation.
        run(new SaveDoc(vq));
        assertEquals(List.of("C1/FOR-C1/15", "C2/GENERIC/1", "C2/GENERIC/1"),
                sheets(DynamicEntityModel.getFullEntity("Vq", vq.getId())));
    }
}
