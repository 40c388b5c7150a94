/*
 * Handles a vendor acknowledgement moving to changeAccepted by carrying its proposed values onto
 * the linked vpo. preprocess loads the full vpo and locks it, then applies named inheritance rules
 * at ship, ship detail, colour/size and colour level. It then marks the vpo vendorConfirmed with a
 * new version, recalculates header fields, saves and sends it, and finally unlocks it. Rows are
 * paired by nested loops that compare identifier strings built from fields on each side, so every
 * acknowledged row is checked against every vpo row at its level. Each pair becomes an
 * InheritanceTask that doInheritanceTask resolves, transforms as the current user and, if the
 * result is new, creates as a document.
 */
package com.core.cbx.vpoack.action;

import com.core.cbx.action.AbstractMarkWorkflowStatusWithVersionAction;
import com.core.cbx.action.OrderCalculationHelper;
import com.core.cbx.action.actionContext.UpdateDocWithVersion;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.action.workerAction.LoadDocWorkerAction;
import com.core.cbx.action.workerAction.NewDocWorkerAction;
import com.core.cbx.action.workerAction.OrderHeaderFieldUpdateWorkerAction;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.action.workerAction.SendDocumentWorkerAction;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.inheritance.DataInheritanceModel;
import com.core.cbx.security.AuthenticationUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class ChangeAcceptedStatusAction extends
        AbstractMarkWorkflowStatusWithVersionAction<UpdateDocWithVersion> {
    /**
     * Sets the acknowledgement's own status under the same key that getStatusFieldID returns; a
     * null entity is left untouched.
     */
    protected void updateDocument(DynamicEntity entity) throws ActionException {
        if (null != entity) {
            entity.put("status", "changeAccepted");
        }
    }

    @Override
    protected String getStatusFieldID() {
        return "status";
    }

    /**
     * Ship-level rules run before detail-level ones. desEntity itself is returned, changed in
     * place, because every task here is built with its modify-destination flag set to true.
     */
    protected DynamicEntity inheritanceToDest(DynamicEntity srcEntity,
            DynamicEntity desEntity) throws ActionException {
        processVpoAckShipToVpoShip(srcEntity, desEntity);
        processShipDtlsInheritance(srcEntity, desEntity);
        return desEntity;
    }

    /**
     * Pairs each acknowledged shipment with vpo shipments whose refNo equals its vpoShipId, e.g.
     * vpoShipId "S1" matches the vpo shipment with refNo "S1". Nothing happens if either
     * collection is null or empty.
     */
    @SuppressWarnings("unchecked")
    private void processVpoAckShipToVpoShip(DynamicEntity srcEntity,
            DynamicEntity desEntity) throws ActionException {
        Collection<DynamicEntity> vpoAckShips = srcEntity
                .getEntityCollection("vpoAckShips");
        Collection<DynamicEntity> vpoShips = desEntity
                .getEntityCollection("vpoShip");

        if (!CollectionUtils.isEmpty(vpoAckShips)
                && !CollectionUtils.isEmpty(vpoShips)) {
            for (DynamicEntity vpoAckShip : vpoAckShips) {
                String vpoAckShipIdentify = vpoAckShip.getString("vpoShipId");
                DateTime shipmentDate = vpoAckShip.getDateTime("shipmentDate");

                for (DynamicEntity vpoShip : vpoShips) {
                    String vpoShipIdentify = vpoShip.getString("refNo");
                    // An acknowledged shipment without a shipmentDate is never applied, so the
                    // matching vpo shipment keeps its values; if two vpo shipments share a refNo,
                    // the rule is applied to each.
                    if (null != shipmentDate
                            && StringUtils.equals(vpoShipIdentify,
                                    vpoAckShipIdentify)) {
                        InheritanceTask task = new InheritanceTask(
                                "vpoAckShipToVpoShip", vpoAckShip, vpoShip, true);
                        doInheritanceTask(task);
                    }
                }
            }
        }
    }

    /**
     * Detail rows match on two fields joined with no separator. For example, vpoShipDtlId "D7"
     * with internalSeqNo "2" gives "D72", which equals the key of a vpo row with refNo "D7" and
     * internalSeqNo "2".
     */
    @SuppressWarnings("unchecked")
    private void processShipDtlsInheritance(DynamicEntity srcEntity,
            DynamicEntity desEntity) throws ActionException {
        Collection<DynamicEntity> vpoAckShipDtls = srcEntity
                .getEntityCollection("vpoAckShipDtls");
        Collection<DynamicEntity> vpoShipDtls = desEntity
                .getEntityCollection("vpoShipDtl");

        if (!CollectionUtils.isEmpty(vpoShipDtls)
                && !CollectionUtils.isEmpty(vpoAckShipDtls)) {
            for (DynamicEntity vpoAckShipDtl : vpoAckShipDtls) {
                String vpoAckShipDtlIdentify = vpoAckShipDtl
                        .getString("vpoShipDtlId")
                        + vpoAckShipDtl.getString("internalSeqNo");
                // A null qty skips the row entirely, including its colour/size and colour
                // children, because the child step runs only inside the matched branch.
                Long proposedQty = vpoAckShipDtl.getLong("qty");

                for (DynamicEntity vpoShipDtl : vpoShipDtls) {
                    String vpoShipDtlIdentify = vpoShipDtl.getString("refNo")
                            + vpoShipDtl.getString("internalSeqNo");
                    if (StringUtils.equals(vpoShipDtlIdentify,
                            vpoAckShipDtlIdentify) && null != proposedQty) {
                        InheritanceTask task = new InheritanceTask(
                                "vpoAckShipDtlToVpoShipDtl", vpoAckShipDtl,
                                vpoShipDtl, true);
                        doInheritanceTask(task);
                        // Children are only handled for a matched detail pair, so colour/size and
                        // colour rows under an unmatched or qty-less detail are not carried over.
                        processShipDtlCsInheritance(vpoAckShipDtl, vpoShipDtl);
                    }
                }
            }
        }
    }

    /**
     * Works on the two child levels of one matched detail pair: first colour/size rows matched on
     * a composite key, then colour rows matched by id. Either level is skipped when one of its
     * collections is null or empty.
     */
    private void processShipDtlCsInheritance(DynamicEntity vpoAckShipDtl,
            DynamicEntity vpoShipDtl) throws ActionException {
        if (null != vpoAckShipDtl && null != vpoShipDtl) {
            Collection<DynamicEntity> vpoAckShipDtlCss = vpoAckShipDtl
                    .getEntityCollection("vpoAckShipDtlCss");
            Collection<DynamicEntity> vpoShipDtlCss = vpoShipDtl
                    .getEntityCollection("vpoShipDtlCs");
            if (!CollectionUtils.isEmpty(vpoAckShipDtlCss)
                    && !CollectionUtils.isEmpty(vpoShipDtlCss)) {
                for (DynamicEntity vpoAckShipDtlCs : vpoAckShipDtlCss) {
                    DynamicEntity vpoAckShipItem = vpoAckShipDtlCs
                            .getEntity("vpoAckItem");
                    // The key joins shipment number, item number, lot number, colour name and size
                    // code, e.g. "S1" + "IT9" + "L1" + "Red" + "M" gives "S1IT9L1RedM". The
                    // vpo-side key below reads the same five values from its linked ship, item,
                    // colour and size entities.
                    String vpoAckShipDtlCsIdentify = vpoAckShipDtlCs
                            .getEntity("vpoAckShip").getString("shipmentNo")
                            + vpoAckShipItem.getEntity("item").getString(
                                    "itemNo")
                            + vpoAckShipItem.getString("lotNo")
                            + vpoAckShipDtlCs.getEntity("vpoAckShipDtlColor")
                                    .getString("colorName")
                            + vpoAckShipDtlCs.getEntity("vpoAckShipDtlSize")
                                    .getString("sizeCode");

                    for (DynamicEntity vpoShipDtlCs : vpoShipDtlCss) {
                        String vpoShipDtlIdentify = vpoShipDtlCs.getEntity(
                                "vpoShipId").getString("shipmentNo")
                                + vpoShipDtlCs.getEntity("vpoItemId").getString(
                                        "itemNo")
                                + vpoShipDtlCs.getEntity("vpoItemId").getString(
                                        "lotNo")
                                + vpoShipDtlCs.getEntity("vpoShipDtlColorId")
                                        .getString("colorName")
                                + vpoShipDtlCs.getEntity("vpoShipDtlSizeId")
                                        .getString("sizeCode");
                        if (StringUtils.equals(vpoShipDtlIdentify,
                                vpoAckShipDtlCsIdentify)) {
                            InheritanceTask task = new InheritanceTask(
                                    "vpoAckShipDtlCsToVpoShipDtlCs",
                                    vpoAckShipDtlCs, vpoShipDtlCs, true);
                            doInheritanceTask(task);
                        }
                    }
                }
            }

            Collection<DynamicEntity> vpoAckShipDtlColors = vpoAckShipDtl
                    .getEntityCollection("vpoAckShipDtlColors");
            Collection<DynamicEntity> vpoShipDtlColors = vpoShipDtl
                    .getEntityCollection("vpoShipDtlColor");

            if (!CollectionUtils.isEmpty(vpoAckShipDtlColors)
                    && !CollectionUtils.isEmpty(vpoShipDtlColors)) {
                // Colours match by reference rather than by content: the acknowledged colour holds
                // a vpo colour's id in vpoShipDtlColorId, which is compared with getId() of each
                // vpo colour.
                for (DynamicEntity vpoAckShipDtlColor : vpoAckShipDtlColors) {
                    String vpoAckShipDtlColorId = vpoAckShipDtlColor
                            .getString("vpoShipDtlColorId");

                    for (DynamicEntity vpoShipDtlColor : vpoShipDtlColors) {
                        String vpoShipDtlColorId = vpoShipDtlColor.getId();
                        if (StringUtils.equals(vpoAckShipDtlColorId,
                                vpoShipDtlColorId)) {
                            InheritanceTask task = new InheritanceTask(
                                    "shipDtlColorChangeAccepted",
                                    vpoAckShipDtlColor, vpoShipDtlColor, true);
                            doInheritanceTask(task);
                        }
                    }
                }
            }
        }
    }

    /**
     * The inherited checks run first. If loadFullVpo returns null, the method returns without
     * locking or changing any vpo.
     */
    @Override
    protected void preprocess(UpdateDocWithVersion actionContext)
            throws ActionException {
        super.preprocess(actionContext);
        DynamicEntity vpoAckEntity = actionContext.getDoc();
        DynamicEntity vpoEntity = loadFullVpo(vpoAckEntity
                .getEntity("vpo"));
        if (vpoEntity == null) {
            return;
        }

        DynamicEntity changeAcceptedVpo = null;
        try {
            // When the lock cannot be taken, the acknowledgement is put back as docEntity with
            // RETURN_CODE "3" and isValidated is set to false. This return still passes through
            // finally, so unlockDoc is called on this path too.
            if (!lockDoc(vpoEntity)) {
                actionContext.setResult("docEntity", vpoAckEntity);
                actionContext.setResult("RETURN_CODE", "3");
                isValidated = false;
                return;
            }

            // The inheritance rules change the vpo in memory first; status and version are set
            // only after all rows have been updated.
            changeAcceptedVpo = inheritanceToDest(vpoAckEntity, vpoEntity);
            BusinessUtil.updateEntityStatusAndVersion(changeAcceptedVpo, "vendorConfirmed");
            // Header fields are recalculated after inheritance, so they are computed from the
            // inherited shipment and detail values.
            Map<String, String> params = OrderCalculationHelper.initVpoParameters();
            OrderHeaderFieldUpdateWorkerAction header = new OrderHeaderFieldUpdateWorkerAction(
                    changeAcceptedVpo, params);
            header.execute();
            // The vpo is saved before it is sent.
            SaveDocWorkerAction saveChangeAcceptedVpo = new SaveDocWorkerAction(
                    changeAcceptedVpo);
            saveChangeAcceptedVpo.execute();

            SendDocumentWorkerAction sendVpo = new SendDocumentWorkerAction(
                    changeAcceptedVpo);
            sendVpo.execute();
        } catch (Exception e) {
            throw new ActionException(null, "Exception in preprocess.", e);
        } finally {
            // Runs on every exit from the try block, whether it succeeds, fails or returns early
            // after a failed lock.
            unlockDoc(vpoEntity);
        }

    }

    /**
     * Loads the complete vpo through LoadDocWorkerAction, starting from the reference held on the
     * acknowledgement. A null result tells preprocess there is nothing to update.
     */
    private DynamicEntity loadFullVpo(DynamicEntity vpo) throws ActionException {
        LoadDocWorkerAction action = new LoadDocWorkerAction(vpo);
        action.execute();
        return action.getEntity();
    }

    /**
     * First fills in the task's entities. It then runs the inheritance rule named by the task's
     * action id over the source list and destination, as the current user, and records the outcome
     * as the task's result entity.
     */
    private void doInheritanceTask(InheritanceTask task) throws ActionException {
        initEntitiesForTask(task);
        try {
            DynamicEntity resultEnt = DataInheritanceModel.transform(
                    task.getSrcEntityList(), task.getInheritanceActionId(),
                    AuthenticationUtil.getUser(),
                    task.getDestinationEntity(), task.isModifyDestination());
            logger.info("Successfully transformed: " + task);

            // A transform may yield a new entity instead of editing the destination. A new one is
            // created through NewDocWorkerAction, and the created document becomes the task
            // result.
            if (resultEnt.isNewEntity()) {
                NewDocWorkerAction newDocWorkerAction = new NewDocWorkerAction(
                        resultEnt);
                newDocWorkerAction.execute();
                task.setResultEntity(newDocWorkerAction.getDoc());
            } else {
                task.setResultEntity(resultEnt);
            }
        } catch (DataException e) {
            // The DataException's id is kept on the ActionException, and the task's text form is
            // appended to the message.
            throw new ActionException(e.getId(),
                    "Cannot finish the inheritance task." + task);
        }
    }

    /**
     * Reads the task's sources from the database only when it carries source ids and an entity
     * name. Likewise, the destination is read only when the task carries a destination id and
     * entity name; otherwise both are left as they were set.
     */
    @SuppressWarnings("unchecked")
    private void initEntitiesForTask(InheritanceTask task)
            throws ActionException {
        try {
            // initial source entities
            if (CollectionUtils.isNotEmpty(task.getSrcEntityIds())
                    && StringUtils.isNotEmpty(task.getSrcEntityName())) {
                logger.debug("Initate source entities....");
                Criterion sourceCriterion = null;
                // A positive version selects that entity version; zero or less queries without a
                // version.
                if (task.getSrcEntityVersion() > 0) {
                    sourceCriterion = new Criterion(task.getSrcEntityName(),
                            task.getSrcEntityVersion());
                } else {
                    sourceCriterion = new Criterion(task.getSrcEntityName());
                }
                sourceCriterion.addRestriction(Restriction.in("id", task
                        .getSrcEntityIds().toArray()));
                List<DynamicEntity> sourceItems = DynamicEntityModel
                        .findEntities(sourceCriterion, true);
                // Every id must resolve. If 3 ids are given but only 2 rows come back, the task
                // fails instead of running with a partial source list.
                if (sourceItems.size() != task.getSrcEntityIds().size()) {
                    throw new ActionException(
                            "Some source entity cannot be found from DB: "
                                    + task.getSrcEntityIds());
                }
                task.setSrcEntityList(sourceItems);
            }

            // initial destination entity
            if (StringUtils.isNotEmpty(task.getDestEntityId())
                    && StringUtils.isNotEmpty(task.getDestEntityName())) {
                logger.debug("Initate destination entities....");
                // A destination that is already set is kept and only a warning is logged;
                // otherwise the first row found for the id is used.
                if (task.getDestinationEntity() == null) {
                    Criterion criterion = null;
                    if (task.getDestEntityVersion() > 0) {
                        criterion = new Criterion(task.getDestEntityName(),
                                task.getDestEntityVersion());
                    } else {
                        criterion = new Criterion(task.getDestEntityName());
                    }
                    criterion.addRestriction(Restriction.eq("id",
                            task.getDestEntityId()));
                    List<DynamicEntity> destEnts = DynamicEntityModel
                            .findEntities(criterion, true);
                    if (CollectionUtils.isEmpty(destEnts)) {
                        throw new ActionException(
                                "Cannot found destination entity with id: "
                                        + task.getDestEntityId());
                    }
                    task.setDestinationEntity(destEnts.iterator().next());
                } else {
                    logger.warn("Inheritance initiate warning",
                            "Destination entity is already set.");
                }
            }
        } catch (DataException e) {
            // A DataException from either the source or the destination query is wrapped here with
            // its cause kept.
            throw new ActionException("Cannot found source entity from DB.", e);
        }
    }
}
