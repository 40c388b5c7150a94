/*
 * Checks that a user's login id is not already taken. validate reads the field value from the
 * current entity, runs a named query for matching users while holding a JVM-wide lock, and builds
 * a validation error when any row comes back. For an entity that is already saved, its own id is
 * passed to the query as well.
 */
package com.core.cbx.user.validator;

import com.core.cbx.common.exception.SystemException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.validation.ValidationException;
import com.core.cbx.validation.entity.ValidationError;
import com.core.cbx.validation.validator.AbstractValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class UniqueUserIdValidator extends AbstractValidator {

	public static final String					ERROR_ID				= "08010002";

	public static final String					ERROR_MESSAGE			= "Field value already exists in domain";

	public static final String					QUERY_ID				= "findUserIdByLoginId";

	private static final CNTLogger				LOGGER					= LogFactory
																				.getLogger(UniqueUserIdValidator.class);

	/**
	 * Static, so it is shared by every validator instance in this JVM and only one uniqueness
	 * query runs at a time; it does not coordinate separate processes.
	 */
	private static final Object					GLOBAL_UNIQUE_LOCK		= new Object();

	public ValidationError validate() throws ValidationException {
		this.errorId = ERROR_ID;
		this.validationError = null;
		boolean result = true;

		LOGGER.debug("Uniqueness checking (in domain) for "
				+ this.entityName + "." + this.fieldId);
		
		// Get current value
		// With no entity or no field id the result stays true and no error is returned.
		if ((this.currentEntity != null)
				&& (StringUtils.isNotEmpty(this.fieldId))) {
			this.fieldData = this.currentEntity.get(this.fieldId);
			try {
				// A SystemException from the lookup is wrapped, so callers only ever see a
				// ValidationException.
				result = isFieldInsensitivelyUnique(this.fieldId);
			} catch (SystemException e) {
				throw new ValidationException("000001",
						"validate()", e);
			}
		} else {
			LOGGER.debug("The value for uniqueness checking is empty, return true");
		}
		
		LOGGER.debug("Validation result: " + result);

		if (!result) {
			buildValidationError();
		}
		// This is null when the value is unique or the check was skipped.
		return this.validationError;
	}

	@Override
	protected String getErrorMessage() {
		return ERROR_MESSAGE;
	}

	private boolean isFieldInsensitivelyUnique(String fieldId)
			throws DataException {
		boolean result;
		
		// 1. get loginId and ID of $updated entity.
		String loginId = this.currentEntity.getString(fieldId);
		String id      = this.currentEntity.getId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginId", loginId);
		// A new entity has no stored row, so the id parameter is left out and the query gets only
		// the login id.
		if (!this.currentEntity.isNewEntity()){
			params.put("id", id);
		} 	
		synchronized(GLOBAL_UNIQUE_LOCK) {
			//2. calculate isUnique under a global lock.
			List<DynamicEntity> matched = DynamicEntityModel.findByQuery(QUERY_ID, params);
			// Any returned row means the login id is in use; for example, one match gives false.
			result = matched.isEmpty();
		}
		return result;
	}
}
