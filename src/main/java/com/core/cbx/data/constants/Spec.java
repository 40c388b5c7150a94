/*
 * Gathers the string keys that name the Spec module, its entities and the fields on those
 * entities, along with the allowed values for a few status fields. Nothing here runs. Callers read
 * these constants in place of typing string literals, so a key stays spelled the same wherever it
 * is used. The top-level constants come in two groups: entity names, then field keys. Three nested
 * interfaces hold status values, and two of them get all their values by inheritance.
 */
package com.core.cbx.data.constants;

/**
 * Every field in an interface is implicitly public, static and final, and each of these is a
 * compile-time constant. Java copies such values into the class files of the code that reads them,
 * so any change to a value here also needs those callers recompiled.
 */
public interface Spec {
    /**
     * Entity names are PascalCase, while field keys are camelCase. Comparing strings with equals
     * is case-sensitive, so "SpecAttachment" here and "specAttachment" in SPEC_ATTACHMENT are
     * different keys and cannot be swapped.
     */
    String ENTITY_NAME_SPEC = "Spec";
    String ENTITY_NAME_SPEC_ACCESSORIES_MEASUREMENT = "SpecAccessoriesMeasurement";
    String ENTITY_NAME_SPEC_ATTACHMENT = "SpecAttachment";
    String ENTITY_NAME_SPEC_COLOR = "SpecColor";
    String ENTITY_NAME_SPEC_COMPONENT = "SpecComponent";
    String ENTITY_NAME_SPEC_GRADING_RULE = "SpecGradingRule";
    String ENTITY_NAME_SPEC_HISTORY = "SpecHistory";
    String ENTITY_NAME_SPEC_IMAGE = "SpecImage";
    String ENTITY_NAME_SPEC_LABEL = "SpecLabel";
    String ENTITY_NAME_SPEC_MEASUREMENT = "SpecMeasurement";
    String ENTITY_NAME_SPEC_MEASUREMENT_SIZE = "SpecMeasurementSize";
    String ENTITY_NAME_SPEC_REQUIREMENT = "SpecRequirement";
    String ENTITY_NAME_SPEC_SIZE = "SpecSize";
    /**
     * This value differs from ENTITY_NAME_SPEC only in the case of its first letter, so the two
     * are not the same key.
     */
    String MODULE_ID = "spec";

    /**
     * In each field key below, the value is the camelCase form of the constant's name, and the
     * constants are listed in alphabetical order of their names.
     */
    String ALT_LABEL = "altLabel";
    String ATTACH_TYPE_ID = "attachTypeId";
    String ATTACH_TYPE_ID_VALUE = "attachTypeIdValue";
    String ATTACHMENT_DESCRIPTION = "attachmentDescription";
    String ATTACHMENT_ID = "attachmentId";
    String ATTACHMENT_REF = "attachmentRef";
    /**
     * Attachment, image, construction image, the custHcl fields, merchandise hierarchy, template
     * name, component and vendor each have a base key. Most of these also have Ref and Ver keys,
     * and some add a Ref2 key. These are separate field names, and no code here ties them
     * together.
     */
    String ATTACHMENT_REF2 = "attachmentRef2";
    String ATTACHMENT_VER = "attachmentVer";
    String CARE_INSTRUCTION = "careInstruction";
    String CODE = "code";
    String COLOR = "color";
    String COMPONENT = "component";
    String COMPONENT_REF = "componentRef";
    String COMPONENT_VER = "componentVer";
    String CONSTRUCTION_DESC = "constructionDesc";
    String CONSTRUCTION_IMAGE = "constructionImage";
    String CONSTRUCTION_IMAGE_REF = "constructionImageRef";
    String CONSTRUCTION_IMAGE_REF2 = "constructionImageRef2";
    String CONSTRUCTION_IMAGE_VER = "constructionImageVer";
    String CONSUMPTION = "consumption";
    String CONSUMPTION_UOM = "consumptionUOM";
    String CONSUMPTION_UOM_NAME = "consumptionUOMName";
    String CREATE_USER = "createUser";
    String CREATE_USER_NAME = "createUserName";
    String CREATED_ON = "createdOn";
    String CURRENCY = "currency";
    String CURRENCY_NAME = "currencyName";
    /**
     * The custom keys come in numbered sets from 1 to 7 for codelist, date, decimal, memo text,
     * number and text. Only the codelist keys each have a matching Name key. For example, set 3
     * gives "custCodelist3" and "custCodelist3Name".
     */
    String CUST_CODELIST1 = "custCodelist1";
    String CUST_CODELIST1_NAME = "custCodelist1Name";
    String CUST_CODELIST2 = "custCodelist2";
    String CUST_CODELIST2_NAME = "custCodelist2Name";
    String CUST_CODELIST3 = "custCodelist3";
    String CUST_CODELIST3_NAME = "custCodelist3Name";
    String CUST_CODELIST4 = "custCodelist4";
    String CUST_CODELIST4_NAME = "custCodelist4Name";
    String CUST_CODELIST5 = "custCodelist5";
    String CUST_CODELIST5_NAME = "custCodelist5Name";
    String CUST_CODELIST6 = "custCodelist6";
    String CUST_CODELIST6_NAME = "custCodelist6Name";
    String CUST_CODELIST7 = "custCodelist7";
    String CUST_CODELIST7_NAME = "custCodelist7Name";
    String CUST_DATE1 = "custDate1";
    String CUST_DATE2 = "custDate2";
    String CUST_DATE3 = "custDate3";
    String CUST_DATE4 = "custDate4";
    String CUST_DATE5 = "custDate5";
    String CUST_DATE6 = "custDate6";
    String CUST_DATE7 = "custDate7";
    String CUST_DECIMAL1 = "custDecimal1";
    String CUST_DECIMAL2 = "custDecimal2";
    String CUST_DECIMAL3 = "custDecimal3";
    String CUST_DECIMAL4 = "custDecimal4";
    String CUST_DECIMAL5 = "custDecimal5";
    String CUST_DECIMAL6 = "custDecimal6";
    String CUST_DECIMAL7 = "custDecimal7";
    /**
     * There are five custHcl sets, numbered 1 to 5, and each has five keys: the base, FullLineage,
     * Ref, Ref2 and Ver. Number 6 or higher has no constant.
     */
    String CUST_HCL1 = "custHcl1";
    String CUST_HCL1_FULL_LINEAGE = "custHcl1FullLineage";
    String CUST_HCL1_REF = "custHcl1Ref";
    String CUST_HCL1_REF2 = "custHcl1Ref2";
    String CUST_HCL1_VER = "custHcl1Ver";
    String CUST_HCL2 = "custHcl2";
    String CUST_HCL2_FULL_LINEAGE = "custHcl2FullLineage";
    String CUST_HCL2_REF = "custHcl2Ref";
    String CUST_HCL2_REF2 = "custHcl2Ref2";
    String CUST_HCL2_VER = "custHcl2Ver";
    String CUST_HCL3 = "custHcl3";
    String CUST_HCL3_FULL_LINEAGE = "custHcl3FullLineage";
    String CUST_HCL3_REF = "custHcl3Ref";
    String CUST_HCL3_REF2 = "custHcl3Ref2";
    String CUST_HCL3_VER = "custHcl3Ver";
    String CUST_HCL4 = "custHcl4";
    String CUST_HCL4_FULL_LINEAGE = "custHcl4FullLineage";
    String CUST_HCL4_REF = "custHcl4Ref";
    String CUST_HCL4_REF2 = "custHcl4Ref2";
    String CUST_HCL4_VER = "custHcl4Ver";
    String CUST_HCL5 = "custHcl5";
    String CUST_HCL5_FULL_LINEAGE = "custHcl5FullLineage";
    String CUST_HCL5_REF = "custHcl5Ref";
    String CUST_HCL5_REF2 = "custHcl5Ref2";
    String CUST_HCL5_VER = "custHcl5Ver";
    String CUST_MAKE_INSTRUCTIONS = "custMakeInstructions";
    String CUST_MEMO_TEXT1 = "custMemoText1";
    String CUST_MEMO_TEXT2 = "custMemoText2";
    String CUST_MEMO_TEXT3 = "custMemoText3";
    String CUST_MEMO_TEXT4 = "custMemoText4";
    String CUST_MEMO_TEXT5 = "custMemoText5";
    String CUST_MEMO_TEXT6 = "custMemoText6";
    String CUST_MEMO_TEXT7 = "custMemoText7";
    String CUST_NUMBER1 = "custNumber1";
    String CUST_NUMBER2 = "custNumber2";
    String CUST_NUMBER3 = "custNumber3";
    String CUST_NUMBER4 = "custNumber4";
    String CUST_NUMBER5 = "custNumber5";
    String CUST_NUMBER6 = "custNumber6";
    String CUST_NUMBER7 = "custNumber7";
    String CUST_TEXT1 = "custText1";
    String CUST_TEXT2 = "custText2";
    String CUST_TEXT3 = "custText3";
    String CUST_TEXT4 = "custText4";
    String CUST_TEXT5 = "custText5";
    String CUST_TEXT6 = "custText6";
    String CUST_TEXT7 = "custText7";
    String DESCRIPTION = "description";
    String DETAILS = "details";
    String DOC_REVISION = "docRevision";
    String DOC_STATUS = "docStatus";
    String DOC_VERSION = "docVersion";
    String DOMAIN_ID = "domainId";
    String EDITING_STATUS = "editingStatus";
    String ENTITY_VERSION = "entityVersion";
    String FIELD_ID = "fieldId";
    String HUB_DOMAIN_ID = "hubDomainId";
    String ID = "id";
    String IMAGE_DESCRIPTION = "imageDescription";
    String IMAGE_ID = "imageId";
    String IMAGE_REF = "imageRef";
    String IMAGE_REF2 = "imageRef2";
    String IMAGE_TYPE_ID = "imageTypeId";
    String IMAGE_TYPE_ID_VALUE = "imageTypeIdValue";
    String IMAGE_VER = "imageVer";
    String INTEGRATION_NOTE = "integrationNote";
    String INTEGRATION_SOURCE = "integrationSource";
    String INTEGRATION_STATUS = "integrationStatus";
    String INTERNAL_SEQ_NO = "internalSeqNo";
    String IS_DEFAULT = "isDefault";
    String IS_DISABLED = "isDisabled";
    String IS_FOR_REFERENCE = "isForReference";
    String IS_LATEST = "isLatest";
    String ITEM_DESC = "itemDesc";
    String ITEM_ENTITY_NAME = "itemEntityName";
    String ITEM_ID = "itemId";
    String ITEM_NAME = "itemName";
    String ITEM_NO = "itemNo";
    String ITEM_REVISION = "itemRevision";
    String LABEL = "label";
    String MAJOR_VERSION = "majorVersion";
    String MEASUREMENT_TYPE = "measurementType";
    String MEASUREMENT_TYPE_NAME = "measurementTypeName";
    String MEASUREMENT_UNIT = "measurementUnit";
    String MEASUREMENT_UNIT_NAME = "measurementUnitName";
    /**
     * The string here is "merchandiseHierarchFullLineage", while its neighbours start with
     * "merchandiseHierarchy". Building this key by adding "FullLineage" to MERCHANDISE_HIERARCHY
     * would give a string that does not match, so use this constant as it is.
     */
    String MERCHANDISE_HIERARCH_FULL_LINEAGE = "merchandiseHierarchFullLineage";
    String MERCHANDISE_HIERARCHY = "merchandiseHierarchy";
    String MERCHANDISE_HIERARCHY_REF = "merchandiseHierarchyRef";
    String MERCHANDISE_HIERARCHY_REF2 = "merchandiseHierarchyRef2";
    String MERCHANDISE_HIERARCHY_VER = "merchandiseHierarchyVer";
    String NOTES = "notes";
    String OPERATION = "operation";
    String PARENT_ID = "parentId";
    String PATH = "path";
    String POINT_OF_MEASURE = "pointOfMeasure";
    String POSITION_DESC = "positionDesc";
    String REF_NO = "refNo";
    String REF_VALUE = "refValue";
    String REFERENCE = "reference";
    String REMARKS = "remarks";
    String REVISED_MEASUREMENT = "revisedMeasurement";
    String REVISION = "revision";
    String SAMPLE_MEASUREMENT = "sampleMeasurement";
    String SAMPLE_SIZE = "sampleSize";
    String SEQ = "seq";
    String SEQ_NO = "seqNo";
    /**
     * The size keys run from 1 to 30 and are sorted as text, which puts SIZE10 ahead of SIZE1.
     * Code that needs them in number order must build the key itself as "size" + n +
     * "Measurement", where n from 1 to 30 matches a constant here; for n = 7 that gives
     * "size7Measurement". Neither size0 nor size31 has a constant.
     */
    String SIZE10_MEASUREMENT = "size10Measurement";
    String SIZE11_MEASUREMENT = "size11Measurement";
    String SIZE12_MEASUREMENT = "size12Measurement";
    String SIZE13_MEASUREMENT = "size13Measurement";
    String SIZE14_MEASUREMENT = "size14Measurement";
    String SIZE15_MEASUREMENT = "size15Measurement";
    String SIZE16_MEASUREMENT = "size16Measurement";
    String SIZE17_MEASUREMENT = "size17Measurement";
    String SIZE18_MEASUREMENT = "size18Measurement";
    String SIZE19_MEASUREMENT = "size19Measurement";
    String SIZE1_MEASUREMENT = "size1Measurement";
    String SIZE20_MEASUREMENT = "size20Measurement";
    String SIZE21_MEASUREMENT = "size21Measurement";
    String SIZE22_MEASUREMENT = "size22Measurement";
    String SIZE23_MEASUREMENT = "size23Measurement";
    String SIZE24_MEASUREMENT = "size24Measurement";
    String SIZE25_MEASUREMENT = "size25Measurement";
    String SIZE26_MEASUREMENT = "size26Measurement";
    String SIZE27_MEASUREMENT = "size27Measurement";
    String SIZE28_MEASUREMENT = "size28Measurement";
    String SIZE29_MEASUREMENT = "size29Measurement";
    String SIZE2_MEASUREMENT = "size2Measurement";
    String SIZE30_MEASUREMENT = "size30Measurement";
    String SIZE3_MEASUREMENT = "size3Measurement";
    String SIZE4_MEASUREMENT = "size4Measurement";
    String SIZE5_MEASUREMENT = "size5Measurement";
    String SIZE6_MEASUREMENT = "size6Measurement";
    String SIZE7_MEASUREMENT = "size7Measurement";
    String SIZE8_MEASUREMENT = "size8Measurement";
    String SIZE9_MEASUREMENT = "size9Measurement";
    String SIZE_RANGE = "sizeRange";
    String SIZE_RANGE_NAME = "sizeRangeName";
    /**
     * Some of these collection keys are plural, such as specComponents and specMeasurements, while
     * others are singular, such as specAttachment and specImage. A key therefore cannot be worked
     * out from its entity name by lowercasing the first letter or adding an "s"; use the constant.
     */
    String SPEC_ACCESSORIES_MEASUREMENTS = "specAccessoriesMeasurements";
    String SPEC_ALIAS = "specAlias";
    String SPEC_ATTACHMENT = "specAttachment";
    String SPEC_COLOR = "specColor";
    String SPEC_COMPONENTS = "specComponents";
    String SPEC_GRADING_RULES = "specGradingRules";
    String SPEC_ID = "specId";
    String SPEC_IMAGE = "specImage";
    String SPEC_LABEL = "specLabel";
    String SPEC_MEASUREMENT_SIZES = "specMeasurementSizes";
    String SPEC_MEASUREMENTS = "specMeasurements";
    String SPEC_REQUIREMENT = "specRequirement";
    String SPEC_SIZE = "specSize";
    String SPEC_SUFFIX = "specSuffix";
    String SPEC_SUMMARY = "specSummary";
    String STATUS = "status";
    String SUB_TYPE = "subType";
    String TEMPLATE_NAME = "templateName";
    String TEMPLATE_NAME_REF = "templateNameRef";
    String TEMPLATE_NAME_VER = "templateNameVer";
    String TEMPLATE_TYPE = "templateType";
    String TEMPLATE_TYPE_NAME = "templateTypeName";
    /**
     * The two tolerance keys are separate fields, so each holds its own value.
     */
    String TOLERANCE_NEGATIVE = "toleranceNegative";
    String TOLERANCE_POSITIVE = "tolerancePositive";
    String TRACKING_LEVEL = "trackingLevel";
    String TYPE = "type";
    String TYPE_NAME = "typeName";
    String UNIT_COST = "unitCost";
    String UOM = "uom";
    String UOM_NAME = "uomName";
    String UPDATE_USER = "updateUser";
    String UPDATE_USER_NAME = "updateUserName";
    String UPDATED_ON = "updatedOn";
    /**
     * These two keys appear alongside FIELD_ID and OPERATION. Nothing in this interface limits
     * which entity uses them.
     */
    String VALUE_AFTER = "valueAfter";
    String VALUE_BEFORE = "valueBefore";
    String VENDOR = "vendor";
    String VENDOR_REF = "vendorRef";
    String VENDOR_VER = "vendorVer";
    String VERSION = "version";
    String WASTAGE_PERCENTAGE = "wastagePercentage";

    /**
     * This interface declares nothing of its own and inherits every constant from the
     * EntityConstants interface it extends. So Spec.EditingStatus.X and the same name on the
     * parent both refer to one value. If a field with a parent's name were added here, it would
     * hide the inherited one for code that goes through Spec.
     */
    interface EditingStatus extends com.core.cbx.data.entity.EntityConstants.EditingStatus {
    }

    /**
     * Like EditingStatus, this interface gets all its document status values from the parent
     * interface it extends. A constant declared here with an inherited name would hide the
     * parent's value.
     */
    interface DocStatus extends com.core.cbx.data.entity.EntityConstants.DocStatus {
    }

    /**
     * These are twelve workflow status values: final, inProgress, and customStatus01 to
     * customStatus10. They are declared out of order, so declaration order carries no meaning. Any
     * code that needs an ordering has to define one itself.
     */
    interface WorkflowStatus {
        String CUSTOM_STATUS03 = "customStatus03";
        String CUSTOM_STATUS02 = "customStatus02";
        String FINAL = "final";
        String CUSTOM_STATUS01 = "customStatus01";
        String CUSTOM_STATUS07 = "customStatus07";
        String CUSTOM_STATUS06 = "customStatus06";
        String CUSTOM_STATUS05 = "customStatus05";
        String CUSTOM_STATUS04 = "customStatus04";
        String CUSTOM_STATUS09 = "customStatus09";
        String CUSTOM_STATUS08 = "customStatus08";
        String IN_PROGRESS = "inProgress";
        /**
         * The custom numbers are padded to two digits, so sorting them as text keeps number order,
         * with "customStatus09" before "customStatus10". Without the padding, "customStatus10"
         * would sort before "customStatus2".
         */
        String CUSTOM_STATUS10 = "customStatus10";
    }
}
