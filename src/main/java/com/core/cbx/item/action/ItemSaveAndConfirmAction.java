/*
 * Adds item-specific steps to the inherited save-and-confirm flow by overriding its preprocess,
 * process and postprocess hooks. preprocess rebuilds the item's SKU list and sets the header image
 * from the default row of the image grid. It also marks an item that has no id yet as not a set.
 * process puts "concept" into a blank status before the inherited processing runs. postprocess
 * copies the item's id, number, name and description into its linked spec, saves that spec while
 * holding its lock, and stores the reloaded spec back in the item's specId field.
 */
package com.core.cbx.item.action;

import com.core.cbx.action.SaveAndConfirmAction;
import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.action.workerAction.LockDocWorkerAction;
import com.core.cbx.action.workerAction.SaveDocWorkerAction;
import com.core.cbx.action.workerAction.UnlockDocWorkerAction;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ItemSaveAndConfirmAction extends SaveAndConfirmAction {
	
	@Override
	protected void preprocess(SaveAndConfirm actionContext) throws ActionException {
		// The inherited preparation runs first, so the item fields below are added on top of
		// whatever it has already set on the document.
		super.preprocess(actionContext);

		DynamicEntity entity = actionContext.getDoc();

		try {
			// The SKU list is rebuilt from the entity's current contents on every save and
			// replaces whatever itemSku held; a DataException is wrapped with the entity name and
			// id so the failing document can be traced.
			entity.put("itemSku", ItemHelperAction.constructSkuList(entity));
		} catch (DataException e) {
			throw new ActionException("000001", "Fail to set up the Item's SKU. " + "Entity Name =["
					+ entity.getEntityName() + "]," + "Entity ID = [" + entity.getId() + "]", e);
		}
		
		setHeaderImage(entity);
				
		// An empty id marks a document that has no id yet; only then is isSet forced to false, so
		// items that already have an id keep their stored flag.
		if (StringUtils.isEmpty(entity.getId())) {
			entity.putValue("isSet", Boolean.FALSE);
		}
	}
	
	private void setHeaderImage(DynamicEntity entity) {

		// Maps the roles BusinessUtil expects to this entity's field names: the header field is
		// fileId, the grid is itemImage with a fileId column, and isDefault is the flag that picks
		// the grid row used for the header.
		Map<String, Object> keyMap = new HashMap();
		keyMap.put("headerImageField", "fileId");
		keyMap.put("imageGridField", "fileId");
		keyMap.put("imageGridId", "itemImage");
		keyMap.put("defaultFieldId","isDefault");
	
		BusinessUtil.updateHeaderImageByDefaultImageInGrid(entity, keyMap);
		
	}
	
	@Override
	protected void process(SaveAndConfirm actionContext) throws ActionException {
		DynamicEntity entity = actionContext.getDoc();
		// Status is filled in before super.process runs, so the inherited processing sees the
		// default; a status that is already set is left unchanged.
		updateWorkFlowStatus(entity);
		super.process(actionContext);
	}
	
	private void updateWorkFlowStatus(DynamicEntity doc){
		// isBlank also treats a status of only whitespace as missing, so it is replaced by
		// "concept" too.
		if(StringUtils.isBlank(doc.getString("status"))){
			doc.putValue("status", "concept");
		}	
	}
	
	@Override
	protected void postprocess(SaveAndConfirm actionContext) throws ActionException {

		DynamicEntity entity = actionContext.getDoc();

		copyItemMsgToSpec(entity);

	}
	
	private void copyItemMsgToSpec(DynamicEntity entity) throws ActionException {

		// Get the spec id header.
		DynamicEntity headerSpec = (DynamicEntity) entity.get("specId");

		// An item with no linked spec skips the whole copy and save.
		if (null != headerSpec) {

			try {

				// Get the spec enity, contain all fields.
				DynamicEntity spec = DynamicEntityModel.getFullEntity("Spec", BusinessUtil
						.getSaftIDValue(entity.get("specId")));

				// Item info are not in the spec object, but refer to them by
				// equal fields.
				if (spec != null) {
					spec.putValue("itemId", entity.getId());
					spec.putValue("itemNo", entity.getString("itemNo"));
					spec.putValue("itemName", entity.getString("itemName"));
					spec.putValue("itemDesc", entity.getString("itemDesc"));
					
					// Save the Spec doc while it is locked; a spec locked by another user stops here.
					if (!this.lockDoc(spec)) {
						throw new ActionException("100003", "The spec is locked by another user.");
					}
					try {
						SaveDocWorkerAction saveDocWorkerAction = new SaveDocWorkerAction(spec);
						saveDocWorkerAction.execute();
					} finally {
						// The finally block releases the lock even when saving the spec throws, so
						// a failed save does not leave the spec locked.
						this.unlockDoc(spec);
					}
				
					/**
					 * Set the specId of the item to the spec object.
					 */
					entity.putValue("specId", spec);
				}

			} catch (DataException e) {
				throw new ActionException("100002", "Failed to save and confirm in Item postprocess.");
			}
		}
	}
	
	/**
	 * Returns the worker's result flag; false means the lock was not obtained, and
	 * copyItemMsgToSpec turns that into error 100003 before anything is saved.
	 */
	private boolean lockDoc(DynamicEntity doc) throws ActionException {
		LockDocWorkerAction lockWorker = new LockDocWorkerAction(doc);
		lockWorker.execute();
		return lockWorker.isResult();
	}

	private void unlockDoc(DynamicEntity doc) throws ActionException {
		UnlockDocWorkerAction unlockWorker = new UnlockDocWorkerAction(doc);
		unlockWorker.execute();
	}

}
