/*
 * Extends the shared save so that, once the base preprocessing has run, the acknowledgement's ship
 * details get their colour/size rows through OrderCalculationHelper.addAllShipDtlCs. The helper is
 * given the acknowledgement's own collection, entity and field names through the map that
 * setAttributeMap builds.
 */
package com.core.cbx.vpoack.action;

import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;

import java.util.HashMap;
import java.util.Map;

/**
 * The VPO acknowledgement's save: every ship detail gets its colour/size rows first.
 */
public class SaveDocAction extends com.core.cbx.action.SaveDocAction<SaveDoc> {

    @Override
    protected void preprocess(SaveDoc actionContext) throws ActionException {
        // The base preprocessing runs first, so the helper works on the document as the shared
        // save has prepared it.
        super.preprocess(actionContext);
        OrderCalculationHelper.addAllShipDtlCs(actionContext.getDoc(), setAttributeMap());
    }

    /**
     * The acknowledgement's field names for OrderCalculationHelper.addAllShipDtlCs.
     */
    public static Map<String, String> setAttributeMap() {
        // A new map is built on each call, so a caller that changes it does not affect later
        // saves.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("shipDtls", "vpoAckShipDtls");
        attributes.put("shipDtlCss", "vpoAckShipDtlCss");
        attributes.put("csEntity", "VpoAckShipDtlCs");
        attributes.put("ship", "vpoAckShip");
        attributes.put("item", "vpoAckItem");
        attributes.put("color", "vpoAckShipDtlColor");
        attributes.put("size", "vpoAckShipDtlSize");
        return attributes;
    }
}
