/*
 * Handles a vendor acknowledgement moving to changeRejected. preprocess finds the linked vpo by
 * its vpoNo, locks it, marks it vendorRejected with a new version, saves and sends it, then
 * unlocks it. Unlike the accepted case, no acknowledged values are carried onto the vpo.
 */
package com.core.cbx.vpoack.action;

import com.core.cbx.action.AbstractMarkWorkflowStatusWithVersionAction;
import com.core.cbx.action.actionContext.UpdateDocWithVersion;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.action.workerAction.SendDocumentWorkerAction;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

@SuppressWarnings("serial")
public class ChangeRejectedStatusAction extends
        AbstractMarkWorkflowStatusWithVersionAction<UpdateDocWithVersion> {
    /**
     * Uses the key returned by getStatusFieldID; a null entity is ignored.
     */
    protected void updateDocument(DynamicEntity entity) throws ActionException {
        if (null != entity) {
            entity.put("status", "changeRejected");

        }
    }

    @Override
    protected String getStatusFieldID() {
        return "status";
    }

    @Override
    protected void preprocess(UpdateDocWithVersion actionContext)
            throws ActionException {
        super.preprocess(actionContext);
        DynamicEntity vpoAck = actionContext.getDoc();
        DynamicEntity vpo = loadFullVpo(vpoAck
                .getEntity("vpo"));

        // With no vpo found, nothing is locked, saved or sent.
        if (vpo == null) {
            return;
        }

        try {
            // On lock failure the acknowledgement is returned as docEntity with RETURN_CODE "3"
            // and isValidated set to false; the finally block still calls unlockDoc.
            if (!lockDoc(vpo)) {
                actionContext.setResult("docEntity", vpoAck);
                actionContext.setResult("RETURN_CODE", "3");
                isValidated = false;
                return;
            }
            BusinessUtil.updateEntityStatusAndVersion(vpo, "vendorRejected");

            SaveDocWorkerAction saveVendorRejectedVpo = new SaveDocWorkerAction(
                    vpo);
            saveVendorRejectedVpo.execute();

            SendDocumentWorkerAction sendVpo = new SendDocumentWorkerAction(vpo);
            sendVpo.execute();
        } catch (ActionException e) {
            throw new ActionException(null, "Exception in process.", e);
        } finally {
            unlockDoc(vpo);
        }
    }

    /**
     * Looks the vpo up by the vpoNo read from the linked entity, through getLatestEntityByRefNo,
     * rather than by that entity's id. A DataException becomes an ActionException with the cause
     * kept.
     */
    private DynamicEntity loadFullVpo(DynamicEntity vpo) throws ActionException {
        DynamicEntity fullVpo = null;
        try {
            fullVpo = DynamicEntityModel.getLatestEntityByRefNo("Vpo",
                    vpo.getString("vpoNo"), true);
        } catch (DataException e) {
            throw new ActionException(null, "Could not load full Vpo.", e);
        }
        return fullVpo;
    }
}
