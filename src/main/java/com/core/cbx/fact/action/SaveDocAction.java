/*
 * Prepares a fact document for a plain save. After the parent preprocess, it blanks the header
 * address and contact fields and refills them from the default rows of factAddress and factContact
 * when BusinessUtil.checkHasDefaultRow accepts each list. New documents get status official
 * through getDefaultStatusWhenNew, and vendor caches are cleared before the parent process.
 */
package com.core.cbx.fact.action;

import com.core.cbx.action.SaveMasterDocAction;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public class SaveDocAction extends SaveMasterDocAction {

    @Override
    protected void preprocess(SaveDoc actionContext) throws ActionException {
        // The parent preprocess runs first here, so the header rebuild below overrides any header
        // value the parent set.
        super.preprocess(actionContext);

        DynamicEntity entity = actionContext.getDoc();

        // Blanking first means that with no accepted default row, the header ends up empty instead
        // of keeping stale values.
        removeHeaderFactInfo(entity);

        @SuppressWarnings("unchecked")
        List<DynamicEntity> addressList = (List<DynamicEntity>) entity.get("factAddress");
        // Address and contact are judged separately, so a default address can be copied while the
        // contact fields stay blank.
        if (BusinessUtil.checkHasDefaultRow(entity, addressList, "isDefault")) {
            setDefaultAddress(entity, addressList);
        }

        @SuppressWarnings("unchecked")
        List<DynamicEntity> contactList = (List<DynamicEntity>) entity.get("factContact");
        if (BusinessUtil.checkHasDefaultRow(entity, contactList, "isDefault")) {
            setDefaultContact(entity, contactList);
        }
    }

    /**
     * Empties the fifteen header address and contact fields; country becomes null rather than an
     * empty string.
     */
    private void removeHeaderFactInfo(DynamicEntity entity) {
        entity.putValue("address1", "");
        entity.putValue("address2", "");
        entity.putValue("address3", "");
        entity.putValue("address4", "");
        entity.putValue("city", "");
        entity.putValue("state", "");
        entity.putValue("postalCode", "");
        entity.putValue("addressRemarks", "");
        entity.putValue("country", null);
        entity.putValue("contactName", "");
        entity.putValue("telNo", "");
        entity.putValue("mobileNo", "");
        entity.putValue("faxNo", "");
        entity.putValue("email", "");
        entity.putValue("contactRemarks", "");
    }

    /**
     * Copies from every non-deleted row whose isDefault reads as true; with several matches, the
     * last one in the list wins because each overwrites the header.
     */
    private void setDefaultAddress(DynamicEntity entity, List<DynamicEntity> addressList) {
        for (DynamicEntity address : addressList) {
            if (!address.isDeletedEntity()) {
                // A null flag becomes an empty string and fails the match, while Boolean TRUE and
                // the string true both pass.
                if (ObjectUtils.toString(address.get("isDefault")).equals("true")) {
                    entity.putValue("address1", ObjectUtils.toString(address.get("address1")));
                    entity.putValue("address2", ObjectUtils.toString(address.get("address2")));
                    entity.putValue("address3", ObjectUtils.toString(address.get("address3")));
                    entity.putValue("address4", ObjectUtils.toString(address.get("address4")));
                    entity.putValue("city", ObjectUtils.toString(address.get("city")));
                    entity.putValue("state", ObjectUtils.toString(address.get("state")));
                    entity.putValue("postalCode", ObjectUtils.toString(address.get("postalCode")));
                    // Country is copied as the raw object, not converted to text like the other
                    // fields.
                    entity.putValue("country", address.get("country"));
                    entity.putValue("addressRemarks", ObjectUtils.toString(address.get("remarks")));
                }
            }
        }
    }

    /**
     * Uses the same selection rule as setDefaultAddress on factContact rows; the last non-deleted
     * default row decides the header contact fields.
     */
    private void setDefaultContact(DynamicEntity entity, List<DynamicEntity> contactList) {
        for (DynamicEntity contact : contactList) {
            if (!contact.isDeletedEntity()) {
                if (ObjectUtils.toString(contact.get("isDefault")).equals("true")) {
                    // Null name parts become empty, so firstName A with no lastName gives A
                    // followed by a trailing space.
                    entity.putValue("contactName", ObjectUtils.toString(contact.get("firstName"))
                            + " " + ObjectUtils.toString(contact.get(("lastName"))));
                    entity.putValue("telNo", ObjectUtils.toString(contact.get("telNo")));
                    entity.putValue("mobileNo", ObjectUtils.toString(contact.get("mobileNo")));
                    entity.putValue("faxNo", ObjectUtils.toString(contact.get("faxNo")));
                    entity.putValue("email", ObjectUtils.toString(contact.get("email")));
                    entity.putValue("contactRemarks", ObjectUtils.toString(contact.get("remarks")));
                }
            }
        }
    }

    /**
     * Sets the default status for new documents to official; this save path has no blank-status
     * check of its own.
     */
    @Override
    protected String getDefaultStatusWhenNew() {
        return "official";
    }

    /**
     * Vendor caches are cleared before the parent process runs, so an ActionException from the
     * helper stops the parent process.
     */
    @Override
    protected void process(SaveDoc actionContext) throws ActionException {

        DynamicEntity entity = actionContext.getDoc();
        FactCleanCacheHelper.cleanRelatedVendorCache(entity);
        super.process(actionContext);
    }

}
