/*
 * Helpers for order documents: the parameter maps give the item and charge collection names for
 * the "vpo" and "vpoAck" documents, addAllShipDtlCs gives each shipment detail the colour/size
 * rows its item still lacks, and applyCharges prices charge rows against a base. live, decimal and
 * getMasterItem are the shared building blocks, and deleted rows are skipped throughout.
 */
package com.core.cbx.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * Order arithmetic and rows. Charge rows (of an item or of the document) have chargeType
 * (charge or discount), calculateBy (percent of the base, else a fixed amount), rate and the
 * worked-out amount.
 */
public final class OrderCalculationHelper {

    private OrderCalculationHelper() {
    }

    public static Map<String, String> initVpoParameters() {
        // Callers read the same keys, items, itemCharges and docCharges, for either kind of
        // document and get that kind's field names.
        return parameters("vpoItem", "vpoItemCharges", "vpoCharges");
    }

    public static Map<String, String> initVpoAckParameters() {
        return parameters("vpoAckItems", "vpoAckItemCharges", "vpoAckCharges");
    }

    /**
     * A new mutable map on each call, so callers may change it freely.
     */
    private static Map<String, String> parameters(String items, String itemCharges, String docCharges) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("items", items);
        params.put("itemCharges", itemCharges);
        params.put("docCharges", docCharges);
        return params;
    }

    /**
     * Gives each live ship detail a colour/size row for every colour and size of its item that
     * lacks one; items are the master data of the user's working domain (the hub). Attribute
     * keys: shipDtls, shipDtlCss, csEntity, ship, item, color, size.
     */
    public static void addAllShipDtlCs(DynamicEntity order, Map<String, String> attributes) throws ActionException {
        try {
            addShipDtlCs(order, attributes);
        } catch (DataException e) {
            throw new ActionException(e.getId(), e.getMessage(), e);
        }
    }

    private static void addShipDtlCs(DynamicEntity order, Map<String, String> attributes) throws DataException {
        // Deleted details are skipped, and a missing collection gives no details.
        for (DynamicEntity dtl : live(order.getEntityCollection(attributes.get("shipDtls")))) {
            DynamicEntity orderItem = dtl.getEntity(attributes.get("item"));
            DynamicEntity itemRef = orderItem == null ? null : orderItem.getEntity("item");
            // Details without an order item, or whose order item has no item reference, are left
            // unchanged.
            if (itemRef == null) {
                continue;
            }
            DynamicEntity item = getMasterItem(itemRef);
            if (item == null) {
                continue;
            }
            // A detail with no row collection yet gets a new list stored on it, so the rows added
            // below end up on the detail.
            @SuppressWarnings("unchecked")
            Collection<DynamicEntity> css = (Collection<DynamicEntity>) dtl.get(attributes.get("shipDtlCss"));
            if (css == null) {
                css = new ArrayList<DynamicEntity>();
                dtl.putValue(attributes.get("shipDtlCss"), css);
            }
            // Every live colour is paired with every live size: 2 colours and 3 sizes need 6 rows,
            // and if 1 pair already exists 5 are added.
            for (DynamicEntity color : live(item.getEntityCollection("itemColor"))) {
                for (DynamicEntity size : live(item.getEntityCollection("itemSize"))) {
                    if (!hasCs(css, attributes, color, size)) {
                        // Each new row copies the detail's ship value and points to the order
                        // item, colour and size.
                        DynamicEntity cs = DynamicEntityModel.createDynamicEntity(attributes.get("csEntity"));
                        cs.putValue(attributes.get("ship"), dtl.get(attributes.get("ship")));
                        cs.putValue(attributes.get("item"), orderItem);
                        cs.putValue(attributes.get("color"), color);
                        cs.putValue(attributes.get("size"), size);
                        css.add(cs);
                    }
                }
            }
        }
    }

    /**
     * The full item of a reference, from the master data of the user's working domain; null when
     * there is none.
     */
    public static DynamicEntity getMasterItem(DynamicEntity itemRef) throws DataException {
        // Looks the item up by id within the user's working domain and returns the first match.
        Criterion criterion = new Criterion("Item");
        criterion.addRestriction(Restriction.eq(EntityConstants.ID, itemRef.getId()));
        List<DynamicEntity> items = DynamicEntityModel.findEntities(criterion, true,
                AuthenticationUtil.getUserWorkingDomainId());
        return items.isEmpty() ? null : items.get(0);
    }

    private static boolean hasCs(Collection<DynamicEntity> css, Map<String, String> attributes, DynamicEntity color,
            DynamicEntity size) {
        // A pair matches by the colorName and sizeCode values, not by entity; deleted rows and
        // rows lacking a colour or size never match, so their pair is created anew.
        for (DynamicEntity cs : live(css)) {
            DynamicEntity csColor = cs.getEntity(attributes.get("color"));
            DynamicEntity csSize = cs.getEntity(attributes.get("size"));
            if (csColor != null && csSize != null
                    && ObjectUtils.equals(csColor.get("colorName"), color.get("colorName"))
                    && ObjectUtils.equals(csSize.get("sizeCode"), size.get("sizeCode"))) {
                return true;
            }
        }
        return false;
    }

    public static List<DynamicEntity> live(Collection<DynamicEntity> rows) {
        List<DynamicEntity> live = new ArrayList<DynamicEntity>();
        // A null collection counts as empty; the result is always a new list, so changing it
        // leaves the source untouched.
        for (DynamicEntity row : rows == null ? Collections.<DynamicEntity>emptyList() : rows) {
            if (!row.isDeletedEntity()) {
                live.add(row);
            }
        }
        return live;
    }

    public static BigDecimal decimal(Object value) {
        // Null and the empty string give zero; other values are parsed from toString, so "12.50"
        // gives 12.50 and non-numeric text throws NumberFormatException.
        return value == null || "".equals(value) ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    /**
     * Works out each live charge row's amount on the base; gives charges less discounts.
     */
    public static BigDecimal applyCharges(Collection<DynamicEntity> charges, BigDecimal base) {
        BigDecimal net = BigDecimal.ZERO;
        for (DynamicEntity charge : live(charges)) {
            BigDecimal rate = decimal(charge.get("rate"));
            // A percent rate takes that share of the base, e.g. rate 10 on base 250 gives 25; any
            // other calculateBy uses the rate as the amount.
            BigDecimal amount = "percent".equals(charge.getString("calculateBy"))
                    ? base.multiply(rate).divide(BigDecimal.valueOf(100)) : rate;
            // The amount is written back onto each row, so callers can read the per-row amounts
            // afterwards.
            charge.putValue("amount", amount);
            // Anything not marked "discount" counts as a charge: a charge of 25 and a discount of
            // 10 give a net of 15.
            net = "discount".equals(charge.getString("chargeType")) ? net.subtract(amount) : net.add(amount);
        }
        return net;
    }
}
