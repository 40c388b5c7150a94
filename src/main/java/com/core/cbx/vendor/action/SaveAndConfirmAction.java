/*
 * Before save-and-confirm, preprocess rebuilds the vendor header's address and contact fields from
 * the child rows, and process clears related caches before the inherited processing. In
 * preprocess, a blank status becomes "official", every header copy is wiped, and only then are the
 * default address and contact rows copied back, so a vendor without a default keeps blank header
 * fields. The inherited preprocess runs last, after the rebuild.
 */
package com.core.cbx.vendor.action;

import com.core.cbx.action.SaveAndConfirmMasterAction;
import com.core.cbx.action.actionContext.SaveAndConfirm;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class SaveAndConfirmAction extends SaveAndConfirmMasterAction {

	@Override
	protected void preprocess(SaveAndConfirm actionContext) throws ActionException {
		DynamicEntity entity = actionContext.getDoc();

		updateWorkFlowStatus(entity);
		removeHeaderVendorInfo(entity);

		List<DynamicEntity> addressList = (List<DynamicEntity>) entity.get("addresses");
		// The copy runs only when BusinessUtil.checkHasDefaultRow returns true for these rows and
		// the isDefault field; otherwise the blanks from removeHeaderVendorInfo stay.
		if (BusinessUtil.checkHasDefaultRow(entity, addressList, "isDefault")) {
			setDefaultAddress(entity, addressList);
		}

		List<DynamicEntity> contactList = (List<DynamicEntity>) entity.get("contacts");
		if (BusinessUtil.checkHasDefaultRow(entity, contactList, "isDefault")) {
			setDefaultContact(entity, contactList);
		}
		super.preprocess(actionContext);
	}

	/**
	 * Sets "official" only when status is null, empty or whitespace; a non-blank status is left as
	 * it is.
	 */
	private void updateWorkFlowStatus(DynamicEntity doc) {
		if (StringUtils.isBlank(doc.getString("status"))){
			doc.putValue("status", "official");
		}	
	}
	
	/**
	 * 清空头上主地址及联系人信息
	 * 
	 * @param entity
	 */
	private void removeHeaderVendorInfo(DynamicEntity entity) {
		entity.putValue("address1", "");
		entity.putValue("address2", "");
		entity.putValue("address3", "");
		entity.putValue("address4", "");
		entity.putValue("city", "");
		entity.putValue("state", "");
		entity.putValue("postalCode", "");
		entity.putValue("addressRemarks", "");
		// Country is reset to null rather than an empty string, in line with setDefaultAddress,
		// which copies the row's country object as is.
		entity.putValue("country", null);
		entity.putValue("contactName", "");
		entity.putValue("telNo", "");
		entity.putValue("mobileNo", "");
		entity.putValue("faxNo", "");
		entity.putValue("email", "");
		entity.putValue("contactRemarks", "");
	}

	/**
	 * 把默认地址信息带到头部
	 * 
	 * @param entity
	 * @param addressList
	 */
	private void setDefaultAddress(DynamicEntity entity, List<DynamicEntity> addressList) {
		// Every non-deleted row whose isDefault renders as "true" (a Boolean true or that string)
		// is copied, so with two defaults the later row's values win; ObjectUtils.toString turns
		// null fields into empty strings.
		for (DynamicEntity address : addressList) {
			if (!address.isDeletedEntity()) {
				if (ObjectUtils.toString(address.get("isDefault")).equals("true")) {
					entity.putValue("address1", ObjectUtils.toString(address.get("address1")));
					entity.putValue("address2", ObjectUtils.toString(address.get("address2")));
					entity.putValue("address3", ObjectUtils.toString(address.get("address3")));
					entity.putValue("address4", ObjectUtils.toString(address.get("address4")));
					entity.putValue("city", ObjectUtils.toString(address.get("city")));
					entity.putValue("state", ObjectUtils.toString(address.get("state")));
					entity.putValue("postalCode", ObjectUtils.toString(address.get("postalCode")));
					entity.putValue("country", address.get("country"));
					entity.putValue("addressRemarks", ObjectUtils.toString(address.get("remarks")));
				}
			}
		}
	}

	/**
	 * 把默认联系人信息带到头部
	 * 
	 * @param entity
	 * @param contactList
	 */
	private void setDefaultContact(DynamicEntity entity, List<DynamicEntity> contactList) {
		for (DynamicEntity contact : contactList) {
			if (!contact.isDeletedEntity()) {
				if (ObjectUtils.toString(contact.get("isDefault")).equals("true")) {
					DynamicEntity title = contact.getEntity("title");
					// Example: title name "Mr", first name "A", last name null gives "Mr A "; with
					// no title it is "A ", because the space between first and last name is always
					// added.
					entity.putValue("contactName", (title == null ? "" : (title.getString("name") + " ")) + 
							ObjectUtils.toString(contact.get("firstName")) + " " + ObjectUtils.toString(contact.get("lastName")));
					entity.putValue("telNo", ObjectUtils.toString(contact.get("telNo")));
					entity.putValue("mobileNo", ObjectUtils.toString(contact.get("mobileNo")));
					entity.putValue("faxNo", ObjectUtils.toString(contact.get("faxNo")));
					entity.putValue("email", ObjectUtils.toString(contact.get("email")));
					entity.putValue("contactRemarks", ObjectUtils.toString(contact.get("remarks")));
				}
			}
		}
	}
	
	@Override
	protected void process(SaveAndConfirm actionContext) throws ActionException {
		DynamicEntity entity = actionContext.getDoc();
		// Cache cleanup precedes the inherited process; an ActionException here means
		// super.process never runs.
		VendorCleanCacheHelper.cleanRelatedFactCache(entity);
		VendorCleanCacheHelper.cleanRelatedCustCache(entity);
		super.process(actionContext);
	}
}
