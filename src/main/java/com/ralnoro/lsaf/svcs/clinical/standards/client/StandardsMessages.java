/*
 * Provides the string keys and the Spring message source that turn them into user-facing text for
 * the standards service. Each public constant is a lookup key, not message text. The keys follow
 * the pattern standard, then an operation such as copy, checkout or setstate, then a severity
 * segment such as error, warn, warning, info or note, then a detail. Callers get an accessor from
 * getAccessor and pass a constant to it. The key is then resolved against the messages bundle that
 * the constructor registers. Because the constants are compile-time String constants, Java inlines
 * their values into calling classes, so changing a value means recompiling those callers as well
 * as editing the properties files.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Message resource bundle for Standards Service
 */
public class StandardsMessages extends ResourceBundleMessageSource {
	
    /**
     * Keys for faults in how the standard states are set up, all under the standard.state.error
     * prefix. As with every constant here, the value must match an entry in the messages bundle
     * exactly, including case. A lookup through the accessor does not fall back to a shorter or
     * similar key. A key with no entry surfaces as a Spring NoSuchMessageException, because the
     * constructor keeps the default of not using the code as the message.
     */
    static final public String CONFIGURATION_ERROR_EDITABLE = "standard.state.error.configure.editable";
	static final public String CONFIGURATION_ERROR_NONEDITABLE = "standard.state.error.configure.noneditable";
	static final public String CONFIGURATION_ERROR_INITIAL_STATE = "standard.state.error.configure.invalid.initial.state";
	static final public String CONFIGURATION_ERROR_NO_STATES = "standard.state.error.configure.no.states";
	
    // Get
	static final public String GET_ERROR_ID_NOT_FOUND = "standard.get.error.id.not.found";
	/**
	 * Keys for failed reads of a standard, all under standard.get.error. They only select the
	 * text. Any values such as an id, a version or a name reach the message as arguments that the
	 * caller passes next to the key, and they fill whatever placeholders the bundle text contains.
	 */
	static final public String GET_ERROR_VERSION_NOT_FOUND = "standard.get.error.version.not.found";
	static final public String GET_ERROR_FILE_VERSION_NOT_FOUND = "standard.get.error.file.version.not.found";
	static final public String GET_ERROR_UNVERSIONED_FILE_VERSION_NOT_FOUND = "standard.get.error.unversioned.file.version.not.found";
	static final public String GET_ERROR_NAME_NOT_FOUND = "standard.get.error.name.not.found";
	static final public String GET_ERROR_STANDARD_TYPE_NOT_FOUND = "standard.get.error.name.not.found";
	static final public String GET_ERROR_STANDARD_BASE_TYPE_NOT_FOUND = "standard.get.error.name.not.found";
	/**
	 * Nearly every operation group below has its own privilegeRequired key, for example
	 * standard.create.error.privilegeRequired and standard.delete.error.privilegeRequired. The
	 * properties file can therefore word the missing-privilege message differently for each
	 * operation. Any change to one of them leaves the others untouched.
	 */
	static final public String GET_ERROR_PRIVILEGE_REQUIRED = "standard.get.error.privilegeRequired";
	static final public String GET_ERROR_STANDARD_STATE = "standard.get.error.state";
    /**
     * This rename key sits in the standard.get.error namespace, next to the read keys, rather than
     * under an operation segment of its own. Its properties entry must be looked for under that
     * get prefix.
     */
    static final public String RENAME_ERROR_NAME_EXISTS = "standard.get.error.name.exists";
	static final public String GET_ERROR_COL_TEMPLATE_ID_NOT_FOUND = "standard.get.error.col.template.id.not.found";
	
    // CREATE
	static final public String CREATE_ERROR_STANDARD_EXISTS = "standard.create.error.standard.exists";
	/**
	 * Keys for creating a standard, under standard.create. Most of them report problems in the
	 * source being imported: files and repository items that cannot be found, worksheets, file
	 * extensions and formats, blank or wrongly typed cells, and required columns. Whether a given
	 * key carries placeholders for a column or cell position depends on its bundle text, not on
	 * anything in this class.
	 */
	static final public String CREATE_ERROR_UNEXPECTED = "standard.create.error.unexpected";
	static final public String CREATE_REPO_FILE_NOT_FOUND = "standard.create.error.create.repo.file.not.found";
	static final public String CREATE_REPO_ITEM_NOT_FOUND = "standard.create.error.create.repo.item.not.found";
	static final public String CREATE_WORKSPACE_FILE_NOT_FOUND = "standard.create.error.create.workspace.file.not.found";
	static final public String CREATE_ERROR_INVALID_WORKSHEET = "standard.create.error.invalid.worksheet";
	static final public String INVALID_CREATE_SOURCE_TYPE = "standard.create.error.invalid.createSource";
	static final public String CREATE_FILE_CONTAINS_NO_RECORDS = "standard.create.file.contains.no.records";
	static final public String CREATE_INVALID_FILE_EXTENSION = "standard.create.error.invalid.create.file.extension";
	static final public String CREATE_INVALID_DATA_COLUMN_BLANK = "standard.create.error.invalid.data.column.blank";
	static final public String CREATE_INVALID_TWO_DATA_COLUMNS_BLANK = "standard.create.error.two.columns.blank";
	static final public String CREATE_INVALID_DATA_MISSING_REQUIRED_COLUMN = "standard.create.error.missing.required.column";
	static final public String CREATE_INVALID_DATA_COLUMN_SHOULD_BE_NUMERIC = "standard.create.error.cell.should.be.numeric";
	static final public String CREATE_INVALID_DATA_COLUMN_SHOULD_BE_CHARACTER = "standard.create.error.cell.should.be.character";
	static final public String CREATE_INVALID_FILE_FORMAT = "standard.create.error.invalid.file.format";
	/**
	 * These dataset keys cover combinations of input datasets that are not allowed together. For
	 * example, a reference table dataset given without its reference column dataset selects
	 * standard.create.error.missing.referencecol.file. A column group dataset given without its
	 * class column dataset selects standard.create.error.missing.classcol.file.
	 */
	static final public String CREATE_INVALID_DATASET_SOURCE_TYPES = "standard.create.error.missing.required.sas.create.files";
	static final public String CREATE_NO_OR_NOOBS_DATASETS = "standard.create.error.sas.create.noOrNoobsFiles";
	static final public String CREATE_INVALID_DATASET_SOURCE_REFTABLE_NOREFCOL = "standard.create.error.missing.referencecol.file";
	static final public String CREATE_INVALID_DATASET_SOURCE_REFCOL_NOREFTABLE = "standard.create.error.missing.referencetable.file";
	static final public String CREATE_INVALID_DATASET_SOURCE_COLGRP_NOCLASSCOL = "standard.create.error.missing.classcol.file";
	static final public String CREATE_INVALID_DATASET_SOURCE_CLASSCOL_NOCOLGRP = "standard.create.error.missing.columngroup.file";
	static final public String CREATE_ERROR_PRIVILEGE_REQUIRED = "standard.create.error.privilegeRequired";
	static final public String CREATE_ERROR_VALIDATION = "standard.create.error.validation";
	static final public String CREATE_UNABLE_TO_READ_DATASET = "standard.create.error.unable.to.read.dataset";
	static final public String CREATE_TABLE_HAS_NO_COLUNNS_DEFINED = "standard.create.error.table.has.no.columns.defined";
	/**
	 * These two keys use a warn.ok segment in place of error. A create that meets empty
	 * reference-table or column-group datasets can therefore be reported with warning text rather
	 * than failure text. SET_STANDARD_STATE_WARN_OK uses the same naming further down.
	 */
	static final public String CREATE_EMPTY_REFTABLE_DATA_SETS_WARN_OK = "standard.create.reftable.datasets.empty.warn.ok";
	static final public String CREATE_EMPTY_COLGROUP_DATA_SETS_WARN_OK = "standard.create.colgroup.datasets.empty.warn.ok";
	static final public String CREATE_STANDARD_MODEL_NOT_EXISTS = "standard.create.error.model.not.exists";
	static final public String CREATE_ERROR_BASE_VERSION_NOT_SUPPORTED_FOR_TYPE = "standard.create.error.base.version.not.supported.for.type";
	static final public String CREATE_ERROR_BASE_TYPE_NOT_SUPPORTED_FOR_MODEL = "standard.create.error.base.type.not.supported.for.model";
	/**
	 * Keys for checks on ODM input, under standard.create.error.odm. The positive-integer and
	 * non-negative-integer keys are separate, so the text can state which range was expected. A
	 * zero value can then be reported differently from a negative one.
	 */
	static final public String CREATE_ODM_MISSING_ELEMENT_ATTRIBUTE = "standard.create.error.odm.missing.element.attribute";
	static final public String CREATE_ODM_INVALID_ATTRIBUTE_VALUE = "standard.create.error.odm.invalid.attribute.value";
	static final public String CREATE_ODM_INVALID_POSITIVEINTEGER_VALUE = "standard.create.error.odm.invalid.positiveinteger.value";
	static final public String CREATE_ODM_INVALID_NONNEGATIVEINTEGER_VALUE = "standard.create.error.odm.invalid.nonnegativeinteger.value";
	/**
	 * This parsing key sits under the standard.define prefix even though it is declared among the
	 * create keys. Its properties entry is therefore found under
	 * standard.define.file.error.parsing and not under standard.create.
	 */
	static final public String DEFINE_FILE_PARSING_ERROR = "standard.define.file.error.parsing";
	static final public String CREATE_PARSING_ERROR = "standard.create.error.parsing";
	static final public String CREATE_UNABLE_TO_OPEN_FILE = "standard.create.error.unable.to.open.file";
	static final public String CREATE_ODM_INVALID_FORMAT = "standard.create.error.odm.invalid.format";
	static final public String CREATE_ODM_INVALID_VERSION = "standard.create.error.odm.invalid.version";
	static final public String CREATE_ODM_ITEMDEF_MISSING = "standard.create.error.odm.itemdef.missing";
	static final public String CREATE_ODM_INVALID_NODENAME = "standard.create.error.odm.invalid.nodename";
	static final public String CREATE_ODM_MISSING_NAMESPACE = "standard.create.error.odm.missing.namespace";
	static final public String CREATE_ODM_INVALID_NAMESPACE = "standard.create.error.odm.invalid.namespace";
	static final public String CREATE_ODM_MULTIPLE_STUDY_NOT_SUPPORTED = "standard.create.error.odm.multiple.study.notsupported";
	static final public String CREATE_ODM_MULTIPLE_METADATAVERSION_NOT_SUPPORTED = "standard.create.error.odm.multiple.metadataversion.notsupported";
	/**
	 * Keys for checks on define input, under standard.create.error.define. The order-number pair
	 * tells apart a value that is not an integer at all from integers that do not run
	 * consecutively. A caller has to pick the key for the check that actually failed.
	 */
	static final public String CREATE_DEFINE_INVALID_NAMESPACE = "standard.create.error.define.invalid.namespace";
	static final public String CREATE_DEFINE_INVALID_ATTRIBUTE_VALUE = "standard.create.error.define.invalid.element.attribute";
	static final public String CREATE_DEFINE_MISSING_NAMESPACE = "standard.create.error.define.missing.namespace";
	static final public String CREATE_DEFINE_MISSING_METADATAVERSION = "standard.create.error.define.missing.metadataversion";
	static final public String CREATE_DEFINE_MISSING_COMMENT = "standard.create.error.define.missing.comment";
	static final public String CREATE_DEFINE_MISSING_CODELIST = "standard.create.error.define.missing.codelist";
	static final public String CREATE_DEFINE_UNSUPPORTED_TYPE = "standard.create.error.define.unsupported.type";
	static final public String CREATE_DEFINE_EMPTY_NODELIST = "standard.create.error.define.missing.nodelist.for.attribute";
	static final public String CREATE_DEFINE_NODELIST_MISSING_ID = "standard.create.error.define.nodelist.missing.id";
	static final public String CREATE_DEFINE_ITEMGROUPDEF_MISSING_DESCRIPTION = "standard.create.error.define.itemgroupdef.missing.description";
	static final public String CREATE_DEFINE_ITEMGROUPDEF_NO_ITEMREFS = "standard.create.error.define.itemgroupdef.no.itemrefs";
	static final public String CREATE_DEFINE_ITEMREF_MISSING_ITEMDEF = "standard.create.error.define.missing.itemDef";
	static final public String CREATE_DEFINE_ITEMREF_NONINTEGER_ORDERNUMBER = "standard.create.error.define.itemref.noninteger.ordernumber";
	static final public String CREATE_DEFINE_ITEMREF_UNCONSECUTIVE_ORDERNUMBER = "standard.create.error.define.itemref.unconsectutive.ordernumber";
	static final public String CREATE_DEFINE_ITEMDEF_INVALID_DATATYPE = "standard.create.error.define.itemdef.invalid.datatype";
	static final public String CREATE_TERMINOLOGY_MISSING_NAMESPACE = "standard.create.error.terminology.missing.namespace";
	static final public String CREATE_TERMINOLOGY_INVALID_NAMESPACE = "standard.create.error.terminology.invalid.namespace";
	
	// COPY
	static final public String COPY = "standard.copy";
	/**
	 * The info.ok keys carry success text for an operation. The error keys in the same group carry
	 * its failures, so one operation can yield either kind of message from the same prefix.
	 */
	static final public String COPY_OK = "standard.copy.info.ok";
	static final public String COPY_ERROR_STANDARD_EXISTS = "standard.copy.error.standard.exists";
	static final public String COPY_ERROR_STANDARD_NOT_FOUND = "standard.copy.error.standard.not.found";
	static final public String COPY_ERROR_UNEXPECTED = "standard.copy.error.unexpected";
	static final public String COPY_ERROR_PRIVILEGE_REQUIRED = "standard.copy.error.privilegeRequired";
	static final public String COPY_ERROR_CREATE_STANDARD = "standard.copy.error.createStandard";
	
	// DELETE
	static final public String DELETE = "standard.delete";
	static final public String DELETE_OK = "standard.delete.info.ok";
	static final public String DELETE_ERROR_STANDARD_NOT_FOUND = "standard.delete.error.standard.not.found";
	static final public String DELETE_ERROR_UNEXPECTED = "standard.delete.error.unexpected";
	static final public String DELETE_STANDARD_ERROR_CHECKED_OUT = "standard.delete.error.checkedOut";
	static final public String DELETE_ERROR_PRIVILEGE_REQUIRED = "standard.delete.error.privilegeRequired";
	static final public String DELETE_ERROR_STANDARD_ASSOCIATED_WITH_STUDY = "standard.delete.error.associatedWithStudy";
	
	// VALIDATION
	static final public String VALIDATION_ATTRIBUTE_VALUE_EXCEEDS_MAX = "standard.validation.error.attribute.value.exceedsMax"; 
	static final public String VALIDATION_ATTRIBUTE_VALUE_INVALID = "standard.validation.error.attribute.value.invalid";
	static final public String VALIDATION_INVALID_STANDARD_TYPE = "standard.validation.error.invalid.standard.type";
	static final public String VALIDATION_INVALID_VERSION = "standard.validation.error.invalid.version";
	static final public String VALIDATION_DUPLICATE_DOMAIN = "standard.validation.error.duplicate.domain";
	static final public String VALIDATION_NO_DOMAINS = "standard.validation.error.no.domains";
	static final public String VALIDATION_DOMAIN_EXISTS = "standard.validation.error.domain.exists";
	static final public String VALIDATION_DUPLICATE_COLUMN = "standard.validation.error.duplicate.column";
	static final public String VALIDATION_COLUMN_EXISTS = "standard.validation.error.column.exists";
	static final public String VALIDATION_REQUIRED_COLUMN_NULL = "standard.validation.error.required.column.null";
	static final public String VALIDATION_ATTRIBUTE_MISSING = "standard.validation.error.attribute.missing";
	static final public String VALIDATION_FAILFAST = "standard.validation.error.failfast";
	
	/**
	 * Validation keys under the warning segment. They cover missing or invalid column values,
	 * duplicate values, missing required domains, invalid names and lengths, and inconsistent
	 * datatypes.
	 */
	static final public String VALIDATION_COLUMN_VALUE_MISSING = "standard.validation.warning.column.value.missing";
	static final public String VALIDATION_COLUMN_LENGTH_MISSING = "standard.validation.warning.columnlength.value.missing";
	static final public String VALIDATION_DOMAIN_WITH_NO_COLUMNS = "standard.validation.warning.no.columns";
	static final public String VALIDATION_COLUMN_VALUE_INVALID = "standard.validation.warning.column.value.invalid";
	static final public String VALIDATION_COLUMN_DUPLICATE_VALUE = "standard.validation.warning.column.duplicate.value";
	static final public String VALIDATION_REQUIRED_DOMAIN_MISSING = "standard.validation.warning.missing.required.domain";
	static final public String VALIDATION_NAME_INVALID = "standard.validation.warning.name.invalid";
	static final public String VALIDATION_INVALID_LENGTH = "standard.validation.warning.invalid.length";
	static final public String VALIDATION_INCONSISTENT_DATATYPE = "standard.validation.warning.inconsistent.datatype";
	
	/**
	 * The only validation key with a note segment, used when a standard has no column groups.
	 */
	static final public String VALIDATION_NO_COLUMN_GROUPS = "standard.validation.note.no.column.groups";

	/**
	 * These keys use the standard.update.validation prefix rather than standard.validation. There
	 * are singular and plural forms for table templates and column groups, so the text can refer
	 * to one item or to several.
	 */
	static final public String VALIDATION_TABLETEMPLATE_NO_COLUMNS = "standard.update.validation.table.nocolumns";
	static final public String VALIDATION_COLUMNGROUP_NO_COLUMNS = "standard.update.validation.colGroup.nocolumns";
	static final public String VALIDATION_TABLETEMPLATES_NO_COLUMNS = "standard.update.validation.tables.nocolumns";
	static final public String VALIDATION_COLUMNGROUPS_NO_COLUMNS = "standard.update.validation.colGroups.nocolumns";
	
	// UPDATE
	static final public String UPDATE = "standard.update";
	static final public String UPDATE_OK = "standard.update.info.ok";
	static final public String UPDATE_ERROR_STANDARD_NOT_FOUND = "standard.update.error.standard.not.found";
	static final public String UPDATE_ERROR_UNEXPECTED = "standard.update.error.unexpected";
	static final public String UPDATE_ERROR_VALIDATION_ERROR = "standard.update.error.validation";
	/**
	 * The two not-checked-out keys separate a standard that is not checked out at all from one
	 * that is checked out to some other user. The caller chooses between them.
	 */
	static final public String UPDATE_ERROR_NOT_CHECKED_OUT = "standard.update.error.not.checkedout";
	static final public String UPDATE_ERROR_NOT_CHECKED_OUT_BY_USER = "standard.update.error.not.checkedout.user";
	static final public String UPDATE_ERROR_PRIVILEGE_REQUIRED = "standard.update.error.privilegeRequired";
	static final public String UPDATE_ERROR_CONCURRENT_UPDATE = "standard.update.error.optimistic.locking";
	static final public String UPDATE_ERROR_INVALID_TABLE_NAME = "standard.update.error.table.name.invalid";
	static final public String UPDATE_ERROR_INVALID_COLUMNGROUP_NAME = "standard.update.error.columngroup.name.invalid";
	static final public String UPDATE_ERROR_INVALID_COLUMN_NAME = "standard.update.error.column.name.invalid";
	
	// SET STATE
	static final public String SET_STANDARD_STATE = "standard.setstate";
	static final public String INVALID_STANDARD_STATE = "standard.setstate.error.invalid.value";
	static final public String SET_STANDARD_STATE_OK = "standard.setstate.info.ok";
	static final public String SET_STANDARD_STATE_ERROR_UNEXPECTED = "standard.setstate.error.unexpected";
	static final public String SET_STANDARD_STATE_ALREADY_IN_STATE = "standard.setstate.warn.instatealready";
	static final public String SET_STANDARD_STATE_COMMENT_INVALID = "standard.setstate.error.comment.invalid";
	static final public String SET_STANDARD_STATE_MISSING_STATE = "standard.setstate.error.missingstate";
	static final public String SET_STANDARD_STATE_ERROR_CHECKED_OUT = "standard.setstate.error.checkedout";
	static final public String SET_STANDARD_STATE_ERROR_STANDARD_NOT_FOUND = "standard.setstate.error.standard.not.found";
	static final public String SET_STANDARD_STATE_ERROR_PRIVILEGE_REQUIRED = "standard.setstate.error.privilegeRequired";
	static final public String SET_STANDARD_STATE_ERROR_VALIDATION = "standard.setstate.error.validation";
	static final public String SET_STANDARD_STATE_ERROR_CONCURRENT_UPDATE = "standard.setstate.error.optimistic.locking";
	static final public String SET_STANDARD_STATE_WARN_OK = "standard.setstate.warn.ok";
	static final public String SET_STANDARD_STATE_ERROR_PESSIMISTIC_LOCKING = "standard.setstate.error.pessimistic.locking";
	
	// CHECK IN
	static final public String CHECKIN = "standard.checkin";
	static final public String CHECKIN_OK = "standard.checkin.info.ok";
	static final public String CHECKIN_ERROR_STANDARD_NOT_FOUND = "standard.checkin.error.standard.not.found";
	static final public String CHECKIN_ERROR_UNEXPECTED = "standard.checkin.error.unexpected";
	static final public String CHECKIN_ERROR_NOT_IN_CHECKEDOUT_STATE = "standard.checkin.error.notCheckedOut";
	static final public String CHECKIN_ERROR_NOT_CHECKEDOUT_TO_USER = "standard.checkin.error.notCheckedOutByUser";
	static final public String CHECKIN_ERROR_PRIVILEGE_REQUIRED = "standard.checkin.error.privilegeRequired";
	static final public String CHECKIN_ERROR_PESSIMISTIC_LOCKING = "standard.checkin.error.pessimistic.locking";
	static final public String CHECKIN_COMMENT_INVALID = "standard.checkin.error.comment.invalid";
	
	// CHECK OUT
	static final public String CHECKOUT = "standard.checkout";
	static final public String CHECKOUT_OK = "standard.checkout.info.ok";
	static final public String CHECKOUT_WARN_ALREADY_CHECKED_OUT = "standard.checkout.warn.alreadyCheckedOut";
	static final public String CHECKOUT_ERROR_STANDARD_NOT_FOUND = "standard.checkout.error.standard.not.found";
	static final public String CHECKOUT_ERROR_UNEXPECTED = "standard.checkout.error.unexpected";
	static final public String CHECKOUT_ERROR_CHECKEDOUT_TO_ANOTHER_USER = "standard.checkout.error.checkedOutToAnotherUser";
	static final public String CHECKOUT_ERROR_NOT_EDITABLE = "standard.checkout.error.standardNotEditable";
	static final public String CHECKOUT_ERROR_PESSIMISTIC_LOCKING = "standard.checkout.error.pessimistic.locking";
	static final public String CHECKOUT_ERROR_PRIVILEGE_REQUIRED = "standard.checkout.error.privilegeRequired";
	
	// UNDO CHECK OUT
	static final public String UNDO_CHECKOUT = "standard.undoCheckout";
	static final public String UNDO_CHECKOUT_OK = "standard.undoCheckout.info.ok";
	static final public String UNDO_CHECKOUT_ERROR_STANDARD_NOT_FOUND = "standard.undoCheckout.error.standard.not.found";
	static final public String UNDO_CHECKOUT_ERROR_UNEXPECTED = "standard.undoCheckout.error.unexpected";
	static final public String UNDO_CHECKOUT_ERROR_NOT_CHECKED_OUT = "standard.undoCheckout.error.notCheckedOut";
	static final public String UNDO_CHECKOUT_ERROR_PRIVILEGE_REQUIRED = "standard.undoCheckout.error.privilegeRequired";
	static final public String UNDO_CHECKOUT_ERROR_PESSIMISTIC_LOCKING = "standard.undoCheckout.error.pessimistic.locking";
	
	// UPDATE FROM EXCEL
	static final public String UPDATE_REPLACE_OK = "standard.updateReplace.info.ok";
	static final public String UPDATE_REPLACE_PRIVILEGE_REQUIRED = "standard.updateReplace.error.privilegeRequired";
	static final public String UPDATE_REPLACE_STANDARD_NOT_FOUND = "standard.updateReplace.error.standard.not.found";
	static final public String UPDATE_REPLACE_STANDARD_NOT_EDITABLE = "standard.updateReplace.error.standardNotEditable";
	static final public String UPDATE_REPLACE_ERROR_UNEXPECTED = "standard.updateReplace.error.unexpected";
	static final public String UPDATE_REPLACE_ERROR_INVALID_WORKSHEET = "standard.updateReplace.error.invalid.worksheet";
	static final public String UPDATE_REPLACE_ERROR_NOT_CHECKED_OUT = "standard.updateReplace.error.not.checkedout";
	static final public String UPDATE_REPLACE_ERROR_NOT_CHECKED_OUT_BY_USER = "standard.updateReplace.error.not.checkedout.user";
	static final public String UPDATE_REPLACE_ERROR_VALIDATION = "standard.updateReplace.error.validation";

	// UPDATE FROM EXCEL
	static final public String UPDATE_ADD = "standard.updateAdd";
	static final public String UPDATE_ADD_OK = "standard.updateAdd.info.ok";
	static final public String UPDATE_ADD_PRIVILEGE_REQUIRED = "standard.updateAdd.error.privilegeRequired";
	static final public String UPDATE_ADD_STANDARD_NOT_FOUND = "standard.updateAdd.error.standard.not.found";
	static final public String UPDATE_ADD_STANDARD_NOT_EDITABLE = "standard.updateAdd.error.standardNotEditable";
	static final public String UPDATE_ADD_ERROR_UNEXPECTED = "standard.updateAdd.error.unexpected";
	static final public String UPDATE_ADD_ERROR_INVALID_WORKSHEET = "standard.updateAdd.error.invalid.worksheet";
	static final public String UPDATE_ADD_ERROR_NOT_CHECKED_OUT = "standard.updateAdd.error.not.checkedout";
	static final public String UPDATE_ADD_ERROR_NOT_CHECKED_OUT_BY_USER = "standard.updateAdd.error.not.checkedout.user";
	static final public String UPDATE_ADD_WARNING_NO_NEW_TABLES_COLGRPS = "standard.updateAdd.warning.no.new.tables.colgrps";
	static final public String UPDATE_ADD_ERROR_VALIDATION = "standard.updateAdd.error.validation";
	/**
	 * This parsing key is declared with the add group but lives under the standard.updateReplace
	 * prefix. The key after it lives under update.error, with no standard segment, so its bundle
	 * entry is found under that shorter prefix.
	 */
	static final public String UPDATE_FROM_FILE_PARSING_ERROR = "standard.updateReplace.error.parsing";
	static final public String UPDATE_UNABLE_TO_READ_FILE_CAUSE = "update.error.unable.to.read.file.cause";
	
	//REVERT STATE
	public static final String REVERT_STATE = "standard.revertState";
	public static final String REVERT_STATE_OK = "standard.revertState.info.ok";
	public static final String REVERT_STATE_ERROR_STANDARD_NOT_FOUND = "standard.revertState.error.standard.not.found";
	public static final String REVERT_STATE_ERROR_CHECKED_OUT = "standard.revertState.error.checkedout";
	public static final String REVERT_STATE_ERROR_PRIVILEGE_REQUIRED = "standard.revertState.error.privilegeRequired";
	public static final String REVERT_STATE_ERROR_UNEXPECTED = "standard.revertState.error.unexpected";
	public static final String REVERT_STATE_ERROR_NOT_EDITABLE = "standard.revertState.error.standardNotEditable";
	public static final String REVERT_STATE_ERROR_NOT_PUBLISHED = "standard.revertState.error.standardNotPublished";
	public static final String REVERT_STATE_COMMENT_INVALID = "standard.revertState.error.comment.invalid";
	public static final String REVERT_STANDARD_STATE_ERROR_CONCURRENT_UPDATE = "standard.revertState.error.optimistic.locking";
	public static final String REVERT_STATE_PESSIMISTIC_LOCKING = "standard.revertState.error.pessimistic.locking";
	
	//CREATE VALIDATION REPORT
	public static final String CREATE_VALIDATION_REPORT = "standard.createValidationReport";
	public static final String CREATE_VALIDATION_REPORT_OK = "standard.createValidationReport.info.ok";
	public static final String CREATE_VALIDATION_REPORT_ERROR_STANDARD_NOT_FOUND = "standard.createValidationReport.error.standard.not.found";
	public static final String CREATE_VALIDATION_REPORT_ERROR_LOCATION_NOT_FOUND = "standard.createValidationReport.error.location.not.found";
	public static final String CREATE_VALIDATION_REPORT_ERROR_ALREADY_EXISTS = "standard.createValidationReport.error.alreadyExists";
	public static final String CREATE_VALIDATION_REPORT_ERROR_CREATE_ERROR = "standard.createValidationReport.error.createError";
	public static final String CREATE_VALIDATION_REPORT_ERROR_UNEXPECTED = "standard.createValidationReport.error.unexpected";

	//EXPORT STANDARDS DATASET
	public static final String EXPORT_STUDY_STANDARD_DATASET_ERROR_SAS_WORKSPACE = "standard.study.exportDataSets.error.sasWorkspaceError";
	public static final String EXPORT_STUDY_STANDARD_DATASET_ERROR_SAS_ERROR_LOG = "standard.study.exportDataSets.error.sasLogError";
	
	//DEPENDENCY FOR DELETE MODEL
	public static final String DEPENDENCY_ERROR_MODEL_DELETE = "standard.dependency.error.model.delete";
	
	/**
	 * Although declared here, this key is under standard.create. The keys after it are under
	 * standard.update, apart from the export extension key under standard.exportDataSets. The
	 * remove-id and update-id keys report ids in an update request that match nothing in the
	 * standard.
	 */
	static final public String CREATE_STANDARD_DATASETS_ERROR_CREATE_SAS_SESSION = "standard.create.error.create.sasSession";
	public static final String UPDATE_ERROR_INVALID_REMOVE_IDS = "standard.update.remove.ids.not.found";
	public static final String UPDATE_ERROR_INVALID_REMOVE_PARENT_IDS = "standard.update.parent.remove.not.found";
	public static final String UPDATE_ERROR_INVALID_UPDATE_IDS = "standard.update.id.not.found";
	public static final String UPDATE_ERROR_NAME_IS_NULL = "standard.update.error.name.is.null";
	public static final String EXPORT_STANDARD_INVALID_EXTENSION = "standard.exportDataSets.error.invalid.extension";
	public static final String UPDATE_ERROR_DUPLICATE_COLUMN = "standard.update.error.duplicate.column";
	public static final String UPDATE_ERROR_INVALID_COLUMN = "standard.update.error.invalid.column";
	public static final String UPDATE_ERROR_PARENT_ID_MISSING = "standard.update.error.parent.not.specified.for.column";
	public static final String UPDATE_ERROR_INVALID_PARENT_TYPE = "standard.update.error.invalid.parent.type";
	public static final String UPDATE_ERROR_DUPLICATE_COLUMN_GROUP = "standard.update.error.duplicate.column.group";
	public static final String UPDATE_ERROR_DUPLICATE_TABLE_TEMPLATE_NAME = "standard.update.error.duplicate.table.template.name";
	public static final String UPDATE_ERROR_INVALID_STATE_FOR_CHANGE = "standard.update.error.invalid.state.for.change";
	/**
	 * Keys for reading a particular published version. One reports an invalid version number, and
	 * the other reports a read that is limited to published access.
	 */
	public static final String UPDATE_ERROR_MAX_VERSIONS_EXCEEDED = "standard.update.error.version.max.exceeded";
	
	// Get Versioned
	static final public String GET_ERROR_INVALID_PUBLISHED_VERSION = "standard.get.error.invalid.published.version.specified";
	static final public String GET_ERROR_PUBLISHED_ACCESS_ONLY = "standard.get.error.published.access.only";
	
	// CREATE MODEL VALIDATION REPORT
	public static final String REPORT_STATE_LABEL = "standard.validation.report.state.label";
	public static final String REPORT_STANDARD_NAME_LABEL = "standard.validation.report.name.label";
	public static final String REPORT_PUBLISHED_STATE_LABEL = "standard.valdiation.report.published.state.label";
	public static final String REPORT_PUBLISHED_VERSION_LABEL = "standard.validation.report.published.version.label";
	public static final String REPORT_TITLE_LABEL = "standard.validation.report.title.label";
	public static final String REPORT_OBJECTTYPE_LABEL = "standard.validation.report.objecttype.label";
	public static final String REPORT_DOMAIN_LABEL = "standard.validation.report.domain.label";
	public static final String REPORT_COLUMNGROUP_LABEL = "standard.validation.report.columngroup.label";
	public static final String REPORT_ATTRIBUTE_LABEL = "standard.validation.report.attribute.label";

	//Update Standard Model from Excel
	public static final String EXCEL_FILE_REQUIRED = "standard.update.error.excel.file.required";
	public static final String EXCEL_FORMAT_INVALID = "standard.update.error.excel.invalid.format";
	
	//VALIDATION REPORT LOCATIONS
	public static final String REPORT_REPOSITORY_LOCATION = "standard.validation.report.repository.location.label";
	public static final String REPORT_WORKSPACE_LOCATION= "standard.validation.report.workspace.location.label";
	
	// Report labels
	public static final String REPORT_STANDARDS_LABEL = "standard.validation.report.standard.label";	
	public static final String REPORT_DATASTANDARD_LABEL = "standard.validation.report.datastandard.label";
	public static final String REPORT_ATTRIBUTEVALUE_LABEL = "standard.validation.report.attributevalue.label";
	public static final String REPORT_COLUMNTEMPLATE_LABEL = "standard.validation.report.columntemplate.label";
	public static final String REPORT_TABLETEMPLATE_LABEL = "standard.validation.report.tabletemplate.label";
	public static final String REPORT_SOURCE_REFERENCE_TABLES_LABEL = "standard.validation.source.reference.tables.label";
	public static final String REPORT_SOURCE_REFERENCE_COLUMNS_LABEL = "standard.validation.source.reference.columns.label";
	public static final String REPORT_SOURCE_CLASS_TABLES_LABEL = "standard.validation.source.class.tables.label";
	public static final String REPORT_SOURCE_CLASS_COLUMNS_LABEL = "standard.validation.source.class.columns.label";
	
	/**
	 * A public no-argument constructor, so the class can be created directly or as a Spring bean.
	 * Apart from the basename, every setting such as encoding, fallback and caching keeps its
	 * ResourceBundleMessageSource default.
	 */
	public StandardsMessages() {
		// The basename is this class's package name plus ".messages". The bundle is therefore
		// looked up on the classpath as
		// com/ralnoro/lsaf/svcs/clinical/standards/client/messages.properties, with locale variants
		// such as messages_fr.properties beside it. Moving this class to another package moves the
		// expected bundle location with it.
		setBasename(StandardsMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Builds a fresh message source and a fresh accessor on every call, so separate calls share no
	 * accessor instance. With no default locale given, the accessor takes its locale from Spring's
	 * LocaleContextHolder on each lookup. For example,
	 * getAccessor().getMessage(StandardsMessages.COPY_OK) looks up standard.copy.info.ok in
	 * messages.properties, or in a locale variant that matches the current locale. A caller making
	 * many lookups can keep one accessor instead of calling this repeatedly.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new StandardsMessages());
    }	
}
