package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetDocLock;
import com.core.cbx.action.actionContext.ItemPopupVqClose;
import com.core.cbx.action.actionContext.ListEntities;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.composer.BaseFormComposer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;

/**
 * Popup that shows a quotation for an item; when closed after the quotation's revision changed, it
 * reloads the item in the main panel together with its pricing records.
 */
public class ItemPopupVqWin extends PopupOpenDocWin {

	public static final String	CONSTANT_PARENT_DOC	= "parentDoc";
	
	/**
	 * Docklock for item. 
	 */
	private boolean 			docLock		 		= false;
	
	/**
	 * The revision before the popup request, 
	 * it will be compared with the popup quotation's revision  
	 * after popup request complete, with this we can detect whether  
	 * re-calculation is necessary.
	 */
	private Long 				revision			= null;
	

	public ItemPopupVqWin(Map<String, Object> context, DynamicEntity itemDoc, DynamicEntity vqDoc) throws ActionException {
		super();
		
		// With no quotation, no window is created, docLock stays false and revision stays null.
		if (vqDoc != null) {
			// 1. get doclock
			vqDoc.put("status", "confirmedToBuy");
			// The lock is requested on the item, not on the quotation.
			GetDocLock docLockContext = new GetDocLock(itemDoc);
			ActionDispatcher.execute(docLockContext);
			
			// Only a result equal to Boolean.TRUE grants the lock; a null or any other value
			// leaves it false.
			if (docLockContext.getResultValue("result") != null &&
					docLockContext.getResultValue("result").equals(true)) {
				docLock = true;
			} else {
				docLock = false;
			}
			// 2. get the revision
			this.revision = vqDoc.getRevision();
			
			// popup quotation window
			popupQuotationWin(context, itemDoc, vqDoc);
		} 
	}
	
	/**
	 * Popup quotation window.
	 * @param context
	 * @param parentWinDoc
	 * @param childWinDoc
	 */
	private void popupQuotationWin(Map<String, Object> context, DynamicEntity parentWinDoc, DynamicEntity childWinDoc) {
		context.put("doc", childWinDoc);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(CONSTANT_PARENT_DOC, parentWinDoc);
		
		Map<String, Object> buttonMap = new HashMap<String, Object>();
		context.put("buttons", buttonMap);
		
		createWin(context);
	}
	
	/**
	 * Close popup item window; if the quotation changed, refresh the item.
	 */
	@Override
	public void onClose()  {
		super.onClose();
		
		Component vqForm = this.getFirstChild();
		BaseFormComposer composePopup = (BaseFormComposer) vqForm.getAttribute("$c");
		
		// Revisions are compared by string value. A missing or new quotation, or an unchanged
		// revision, leaves the item as it is.
		DynamicEntity vqEntity = (DynamicEntity) composePopup.getDatasource();
		
		// popup quotation not change when close, do nothing
		if (vqEntity == null || vqEntity.isNewEntity() ||
				StringUtils.equals(revision.toString(), vqEntity.getRevision().toString())) {
			return;
		}
			
		// The item refreshed is the one bound to the main panel, not the itemDoc given to the
		// constructor.
		BaseFormComposer composerParent = (BaseFormComposer) MainWin.getCurrent().getMainPanel().getAttribute("$c");
		DynamicEntity itemEntity= (DynamicEntity) composerParent.getDatasource();
		try {
			// Tells the close action whether the item lock was obtained when the popup opened.
			ItemPopupVqClose itemPopupVqClose = new ItemPopupVqClose(vqEntity, itemEntity, docLock);
			ActionDispatcher.execute(itemPopupVqClose);
			DynamicEntity latestItemEntity = (DynamicEntity) itemPopupVqClose.getResultValue("result");
			pricingRecordGridDataBinding(composerParent, latestItemEntity);
			return;
		} catch (ActionException e) {
			// onClose declares no checked exceptions, so the handler's result is thrown instead.
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}

	/**
	 * Item pricing records grid data binding
	 * 
	 * @param composerParent
	 * @param latestItemEntity
	 */
	private void pricingRecordGridDataBinding(BaseFormComposer composerParent, DynamicEntity latestItemEntity) throws ActionException {
		// A null result from the close action leaves the parent datasource and grid untouched.
		if (latestItemEntity == null) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		String itemId = latestItemEntity.getId();
		map.put("itemId", itemId);
	
		// pricing records
		ListEntities listEntities = new ListEntities("listPricingRecords",map);
		ActionDispatcher.execute(listEntities);
		// Pricing records are re-read by item id and stored on the entity before rebinding, so the
		// grid shows the current list.
		List<DynamicEntity> gridData = (List<DynamicEntity>) listEntities.getResultValue("resultSet");
		
		latestItemEntity.put ("pricingRecords", gridData);
		
		composerParent.setDatasource(latestItemEntity);
		composerParent.dataBinding();
	}
}
