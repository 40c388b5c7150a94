/*
 * Builds the cost sheets of a vendor quotation from its item's customer final destinations. It
 * starts from the sheets already held in the doc's vqCostSummarys collection and acts only when
 * the doc is quoted or confirmed to buy and has an item. A final destination row gets a new sheet
 * when it is flagged to cost at that status and no sheet yet has the same customer, port of
 * discharge and final destination. For such a row it picks the best-scoring costing template and
 * builds the sheet's header and elements. New sheets are appended to the same list that is
 * returned.
 */
package com.core.cbx.costing.builder;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.costing.util.CostUtil;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.util.ObjectUtils;

import org.apache.commons.collections.CollectionUtils;

public class VqCostSheetBuilder extends GenericCostSheetBuilder {
    private static final CNTLogger LOGGER = LogFactory
            .getLogger(VqCostSheetBuilder.class);

    /**
     * Returns the origin list, possibly extended; at any other status, with no item, or with no
     * final destination rows, the list comes back unchanged.
     */
    public List<DynamicEntity> build(DynamicEntity doc) throws DataException {
        List<DynamicEntity> costSheets = this.getOriginCostSheets(doc);

        LOGGER.info("Build Vq costing sheet with originCostSheets:"
                + costSheets.size());
        String status = doc.getString("status");
        LOGGER.info("Vq status [" + status + "]");

        if ("quoted".equalsIgnoreCase(status)
                || "confirmedToBuy"
                        .equalsIgnoreCase(status)) {
            DynamicEntity item = doc.getEntity("itemId");

            if (item != null) {
                LOGGER.info("Vq item is not null");
                Criterion criterion = new Criterion("ItemCustFinalDest");
                criterion.addRestriction(Restriction.eq("itemId",
                        item.getId()));

                List<DynamicEntity> icfds = DynamicEntityModel
                        .findEntities(criterion, false);

                if (CollectionUtils.isEmpty(icfds)) {
                    LOGGER.debug("Item's Customer Final Destinations is empty");
                    return costSheets;
                }

                for (DynamicEntity icfd : icfds) {
                    Boolean calCostOnQuoted = icfd
                            .getBoolean("calCostOnQuoted");
                    Boolean calCostOnConfirmedToBuy = icfd
                            .getBoolean("calCostOnConfirmedToBuy");

                    LOGGER.debug(
                            "calCostOnQuoted && WorkflowStatusConstants.STATUS_QUOTED.equalsIgnoreCase(status) : "
                                    + (calCostOnQuoted && "quoted"
                                            .equalsIgnoreCase(status)));
                    LOGGER.debug(
                            "(calCostOnConfirmedToBuy && WorkflowStatusConstants.STATUS_CONFIRMED_TO_BUY.equalsIgnoreCase(status)) "
                                    + (calCostOnConfirmedToBuy && "confirmedToBuy"
                                            .equalsIgnoreCase(status)));
                    // Because && binds tighter than ||, a row qualifies if it costs on quoted and
                    // the doc is quoted, or if it costs on confirmed-to-buy and the doc is
                    // confirmed to buy. Example: status confirmedToBuy with calCostOnQuoted true
                    // but calCostOnConfirmedToBuy false skips the row.
                    if ((calCostOnQuoted
                            && "quoted"
                                    .equalsIgnoreCase(status)
                            || calCostOnConfirmedToBuy
                                    && "confirmedToBuy"
                                            .equalsIgnoreCase(status))) {

                        // Sheets added earlier in this loop are in the list too, so two rows with
                        // the same customer, port and destination yield only one sheet.
                        if (this.checkCostSheetExistence(icfd, costSheets)) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    DynamicEntity costSheet = DynamicEntityModel
                            .createDynamicEntity("CostSheet");
                    String custId = icfd.getString("custId");
                    DynamicEntity countryOfDestination = icfd
                            .getEntity("countryOfDestination");
                    DynamicEntity portOfDischarge = icfd
                            .getEntity("portOfDischarge");
                    DynamicEntity finalDestination = icfd
                            .getEntity("finalDestination");

                    // This is the template-matching context: the customer is looked up as a Cust
                    // entity by id, and the location fields are passed as entities.
                    Map<String, Object> context = new HashMap<String, Object>();
                    context.put("custId", DynamicEntityModel
                            .findUniqueEntityBy("Cust", "id", custId, false));
                    context.put("countryOfDestination",
                            countryOfDestination);
                    context.put("portOfDischarge", portOfDischarge);
                    context.put("finalDestination", finalDestination);

                    DynamicEntity costTempl = CostUtil
                            .findHighestScoreTemplate(doc, context);

                    if (costTempl != null) {
                        LOGGER.info("Load costing template "
                                + costTempl.getString("refNo"));
                        // The header is built before the customer and location fields are set on
                        // the sheet, and the elements are built last.
                        this.buildHeader(costSheet, costTempl, doc);
                        costSheet.put("custId", DynamicEntityModel
                                .findUniqueEntityBy("Cust", "id", custId,
                                        false));
                        costSheet.put("countryOfDestination",
                                countryOfDestination);
                        costSheet.put("portOfDischarge", portOfDischarge);
                        costSheet.put("finalDestination", finalDestination);
                        this.buildElements(costSheet, costTempl, doc);
                        costSheets.add(costSheet);
                    } else {
                        LOGGER.warn("No costTempl found for the doc", custId);
                    }
                }
            }
        }

        return costSheets;
    }

    /**
     * Reports whether a sheet already covers this row's customer, port of discharge and final
     * destination.
     */
    private boolean checkCostSheetExistence(DynamicEntity custFinalDest,
            List<DynamicEntity> costSheets) {
        LOGGER.debug("checkCostSheetExistence");
        String custId = custFinalDest.getString("custId");
        DynamicEntity portOfDischarge = custFinalDest
                .getEntity("portOfDischarge");
        DynamicEntity finalDestination = custFinalDest
                .getEntity("finalDestination");
        Iterator cs_iter = costSheets.iterator();

        while (cs_iter.hasNext()) {
            DynamicEntity cs = (DynamicEntity) cs_iter.next();
            DynamicEntity cscustId = cs.getEntity("custId");
            DynamicEntity csportOfDischarge = cs
                    .getEntity("portOfDischarge");
            DynamicEntity csfinalDestination = cs
                    .getEntity("finalDestination");

            // Operator precedence groups this as customer mismatch, or port mismatch, or
            // destination mismatch. Customers match when both are null, or when the sheet's
            // customer entity has the row's custId as its id; ports and destinations are compared
            // with ObjectUtils.equals. Example: a row with custId null and a sheet with no
            // customer, with the same port and destination, counts as existing.
            if ((custId != null || cscustId != null)
                    && (cscustId == null || !ObjectUtils.equals(custId, cscustId.getId()))
                    || !ObjectUtils.equals(portOfDischarge,
                            csportOfDischarge)
                    || !ObjectUtils.equals(finalDestination,
                            csfinalDestination)) {
                continue;
            }

            LOGGER.debug("Exist Customer/POD/Final Destination");
            LOGGER.debug(cscustId + "");
            LOGGER.debug(csportOfDischarge + "");
            LOGGER.debug(csfinalDestination + "");

            return true;
        }

        return false;
    }

    /**
     * Returns the doc's vqCostSummarys collection; when it is absent, an empty list is created and
     * stored on the doc, so sheets added to the result stay on the doc.
     */
    protected List<DynamicEntity> getOriginCostSheets(DynamicEntity doc)
            throws DataException {
        List<DynamicEntity> originCostSheets = (List) doc
                .getEntityCollection("vqCostSummarys");

        if (originCostSheets == null) {
            originCostSheets = new ArrayList();
            doc.put("vqCostSummarys", originCostSheets);
        }

        return originCostSheets;
    }
}
