/*
 * Saves and confirms a codelist book while keeping its effective dates chained across versions.
 * Before saving, the book becomes effective now with no end date. Validation checks each codelist
 * row against the book's data list type. After saving, the previous version with the same name
 * gets its effective end set to this version's start, and both books are written to the codelist
 * cache.
 */
package com.core.cbx.codelist.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.codelist.service.CodelistManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.ui.exception.UIException;

import org.apache.commons.collections.CollectionUtils;

public class SaveAndConfirmAction extends
		com.core.cbx.action.SaveAndConfirmAction {

	/**
	 * The data list type is loaded on the first validate call and reused by later calls on the
	 * same instance.
	 */
	private DynamicEntity dataListTypeEntity;

	@Override
	protected void preprocess(SaveAndConfirm actionContext) throws ActionException {
		super.preprocess(actionContext);

		final DynamicEntity codelistBook = actionContext.getDoc();

		codelistBook.putValue("effectiveTo", null);
		codelistBook.putValue("effectiveFrom", DateTime.now());
		
		actionContext.setAsyncArchiveDocVersion(false);
	}

	@Override
	protected void validate(final SaveAndConfirm actionContext)
			throws ActionException {

		final DynamicEntity codelistBook = actionContext
				.getDoc();

		if (dataListTypeEntity == null) {
			String dataListTypeId = codelistBook
					.getString("typeId");

			LoadDoc loadDoc = new LoadDoc(dataListTypeId, -1, "dataListType");

			try {
				ActionDispatcher.execute(loadDoc);
			} catch (ActionException e) {
				throw new UIException("000004", e);
			}

			this.dataListTypeEntity = (DynamicEntity) loadDoc
					.getResultValue("docEntity");
		}

		// Rows are checked only when the type defines items and the book has codelists; otherwise
		// validation goes straight to the parent's.
		if (CollectionUtils.isNotEmpty(dataListTypeEntity
				.getEntityCollection("dataListTypeItems"))
				&& CollectionUtils.isNotEmpty(codelistBook
						.getEntityCollection("codelists"))) {
			for (DynamicEntity codelist : codelistBook
					.getEntityCollection("codelists")) {
				
				 BusinessUtil.validateByDataType(actionContext,
							codelist, "codelists", dataListTypeEntity
							);
			}
		}
		
		super.validate(actionContext);
	}

	 protected void postprocess(SaveAndConfirm actionContext) throws ActionException {
	        super.postprocess(actionContext);

			final DynamicEntity currCodeListBook = actionContext.getDoc();
			
			// Example: saving version 5 looks up version 4 with the same name that is no longer
			// latest; a book at version 1 looks up version 0.
			final Long latestVersion = currCodeListBook.getVersion();
	        
			try {
				final Criterion criterion = new Criterion("CodelistBook");
				criterion.addRestriction(Restriction.eq("version", latestVersion - 1L));
				criterion.addRestriction(Restriction.eq("name",
						currCodeListBook.getString("name")));
				criterion.addRestriction(Restriction.eq("isLatest", 0));
				
				DynamicEntity previousDoc = DynamicEntityModel.findUniqueBy(criterion, true);

				// When no previous version is found, nothing is updated and only the current book
				// is cached below.
				if (null != previousDoc) {
					// The old version ends exactly when the new one starts, which preprocess set
					// to the current time.
					previousDoc.putValue("effectiveTo", 
							currCodeListBook.getDateTime("effectiveFrom"));
					DynamicEntityModel.saveEntity(previousDoc);
					CodelistManager.putBookIntoCache(previousDoc);
				}
			} catch (DataException e1) {
				throw new ActionException("020001",
						"Failed to updated the field effective_to of codelist which is_latest=0", e1);
			}
	        
	        
	        try {
				CodelistManager.putBookIntoCache(currCodeListBook);
			} catch (DataException e) {
				throw new ActionException("010001", "Failed to set the code list cache.", e);
			}
	    }
}
