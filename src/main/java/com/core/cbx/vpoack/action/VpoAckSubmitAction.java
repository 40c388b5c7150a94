/*
 * Submits a vendor acknowledgement. An unsaved acknowledgement (empty id) skips the inherited
 * checks, is marked validated and is set to draft; a saved one goes through the parent's
 * preprocess. process then adds ship detail colour/size rows and recalculates item charges,
 * document charges and header fields on the same entity. After that it runs the parent's process
 * and sends the acknowledgement, and updateDocument writes poChangeProposed.
 */
package com.core.cbx.vpoack.action;

import com.core.cbx.action.AbstractMarkWorkflowStatusWithVersionAction;
import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.action.actionContext.VpoAckSubmit;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.workerAction.ChargeAndDiscountOnDocUpdateWorkerAction;
import com.core.cbx.action.workerAction.ChargeAndDiscountOnItemUpdateWorkerAction;
import com.core.cbx.action.workerAction.OrderHeaderFieldUpdateWorkerAction;
import com.core.cbx.action.workerAction.SendDocumentWorkerAction;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class VpoAckSubmitAction extends
        AbstractMarkWorkflowStatusWithVersionAction<VpoAckSubmit> {

    @Override
    protected void preprocess(VpoAckSubmit actionContext)
            throws ActionException {
        DynamicEntity vpoAck = actionContext.getDoc();
        // A new acknowledgement has no id yet, so it is marked validated directly and given status
        // draft instead of going through the parent's checks.
        if( StringUtils.isEmpty(vpoAck.getId())) {
            isValidated = true;
            vpoAck.putValue("status", "draft");
        } else {
            super.preprocess(actionContext);
        }
    }

    @Override
    protected void process(VpoAckSubmit actionContext) throws ActionException {
        DynamicEntity vpoAck = actionContext.getDoc();
        // Colour/size detail rows are added before the charge and header workers run on the same
        // entity.
        OrderCalculationHelper.addAllShipDtlCs(vpoAck, SaveDocAction.setAttributeMap());
        Map<String, String> params = OrderCalculationHelper.initVpoAckParameters();
        // Item-level charges run first, then document-level charges, then header fields. All three
        // use one parameter map from initVpoAckParameters and write to the same vpoAck object.
        ChargeAndDiscountOnItemUpdateWorkerAction chargeOnItem = new ChargeAndDiscountOnItemUpdateWorkerAction(vpoAck,
                params);
        chargeOnItem.execute();
        ChargeAndDiscountOnDocUpdateWorkerAction chargeOnDoc = new ChargeAndDiscountOnDocUpdateWorkerAction(vpoAck,
                params);
        chargeOnDoc.execute();
        
        OrderHeaderFieldUpdateWorkerAction header = new OrderHeaderFieldUpdateWorkerAction(
                vpoAck, params);
        header.execute();
        
        // The parent's process runs only after the amounts are recalculated, and sending comes
        // last.
        super.process(actionContext);

        SendDocumentWorkerAction sendVpoAck = new SendDocumentWorkerAction(vpoAck);
        sendVpoAck.execute();
    }

    @Override
    protected String getStatusFieldID() {
        return "status";
    }

    /**
     * Status written on submit, under the key that getStatusFieldID returns; a null entity is
     * ignored.
     */
    protected void updateDocument(DynamicEntity entity) throws ActionException {
        if (null != entity) {
            entity.put("status", "poChangeProposed");
        }
    }
}
