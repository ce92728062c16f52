package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/******************************************************************************
 * Dictionary used I18N constants
 *****************************************************************************/
public class DictionaryMessages extends ResourceBundleMessageSource {

	/**
	 * Each constant in this class is a lookup key, not display text, and must match a key in the
	 * messages bundle exactly. These are compile-time String constants, so other classes copy the
	 * value when they are compiled. A changed value reaches those callers only after they are
	 * rebuilt.
	 */
	public static final String CONFIGURATION_ERROR_EDITABLE = "dictionary.state.error.configure.editable";
	public static final String CONFIGURATION_ERROR_NONEDITABLE = "dictionary.state.error.configure.noneditable";
	public static final String CONFIGURATION_ERROR_INITIAL_STATE = "dictionary.state.error.configure.invalid.initial.state";
	/**
	 * These four keys share the dictionary.state.error.configure prefix. They cover the editable,
	 * non-editable, invalid-initial-state and no-states cases.
	 */
	public static final String CONFIGURATION_ERROR_NO_STATES = "dictionary.state.error.configure.no.states";

	/** An error when get dictionary method receives an invalid id */
	public static final String GET_ERROR_ID_NOT_FOUND = "dictionary.get.error.id.not.found";

	/** An error when get dictionary method receives an invalid name */
	public static final String GET_ERROR_NAME_NOT_FOUND = "dictionary.get.error.name.not.found";

	/** An error when dictionary version is not found */
	public static final String GET_ERROR_VERSION_NOT_FOUND = "dictionary.get.error.version.not.found";

	/** An error when user does not have the required privilege */
	public static final String GET_ERROR_PRIVILEGE_REQUIRED = "dictionary.get.error.privilegeRequired";

	/** An error when the dictionary name already exists */
	public static final String RENAME_ERROR_NAME_EXISTS = "dictionary.get.error.name.exists";

	/** An error when dictionary version not published */
	public static final String NOT_PUBLISHED_STATE = "dictionary.notpublished.name";

	/**
	 * This key sits under dictionary.get but carries a codelist segment, so its bundle entry is
	 * separate from GET_ERROR_NAME_NOT_FOUND.
	 */
	public static final String GET_CODELIST_ERROR_NAME_NOT_FOUND = "dictionary.get.codelist.error.name.not.found";
	/**
	 * The state error for get operations is separate from the setstate keys further down, so the
	 * two can be worded differently.
	 */
	public static final String GET_ERROR_DICTIONARY_STATE = "dictionary.get.error.state";

	/**
	 * These use the dictionary.update prefix shared with the UPDATE group further down. New update
	 * keys should keep that prefix so the bundle stays grouped.
	 */
	public static final String UPDATE_ERROR_MAX_VERSIONS_EXCEEDED = "dictionary.update.error.version.max.exceeded";
	public static final String UPDATE_ERROR_INVALID_STATE_FOR_CHANGE = "dictionary.update.error.invalid.state.for.change";

	/**
	 * These three keys cover lookups restricted to published content and lookups by file version.
	 * The unversioned case has its own key, so its message can differ from the versioned one.
	 */
	public static final String GET_ERROR_PUBLISHED_ACCESS_ONLY = "dictionary.get.error.published.access.only";
	public static final String GET_ERROR_FILE_VERSION_NOT_FOUND = "dictionary.get.error.file.version.not.found";
	public static final String GET_ERROR_UNVERSIONED_FILE_VERSION_NOT_FOUND = "dictionary.get.error.unversioned.file.version.not.found";

	/** An error when import unable to find and open a worksheet */
	public static final String IMPORT_ERROR_INVALID_WORKSHEET = "dictionary.import.error.invalid.worksheet";

	/** An error indicating import file not found */
	public static final String IMPORT_FILE_NOT_FOUND = "dictionary.import.error.import.file.not.found";

	/** An error indicating import worksheet could not be opened */
	public static final String IMPORT_UNABLE_TO_OPEN_WORKSHEET = "dictionary.import.error.unable.to.open.worksheet";

	/** An error when processing spreadsheet file */
	public static final String IMPORT_UNABLE_TO_PROCESS_FILE = "dictionary.import.error.unable.to.process.file";

	/** An error when imported file contains no data but just a column header */
	public static final String IMPORT_CONTAINS_NO_DATA = "dictionary.import.error.no.data";

	/** An error when an import worksheet is missing required columns */
	public static final String IMPORT_WORKSHEET_MISSING_REQUIRED_COLUMNS = "dictionary.import.error.worksheet.missing.required.columns";

	/** An error when one or more required columns are missing on import worksheet */
	public static final String IMPORT_MISSING_REQUIRED_COLUMNS = "dictionary.import.error.missing.required.columns";

	/** An error when the codelist of an imported term is not found */
	public static final String IMPORT_TERM_CODELIST_CODE_NOT_FOUND = "dictionary.import.error.term.codelist.notfound";

	/** An error when user does not have the required privilege */
	public static final String IMPORT_ERROR_PRIVILEGE_REQUIRED = "dictionary.import.error.privilegeRequired";

	/** An invalid Dictionary file has been selected for import */
	public static final String IMPORT_INVALID_FILE_FORMAT = "dictionary.import.error.invalid.file.format";

	/** Dictionary delete OK message */
	public static final String DELETE_OK = "dictionary.delete.info.ok";
	/** Dictionary delete */
	public static final String DELETE = "dictionary.delete";
	/** Dictionary delete dictionary not found error message */
	public static final String DELETE_ERROR_DICTIONARY_NOT_FOUND = "dictionary.delete.error.dictionary.not.found";
	/** Dictionary delete dictionary user does not have correct privileges */
	public static final String DELETE_ERROR_PRIVILEGE_REQUIRED = "dictionary.delete.error.privilegeRequired";
	/** Dictionary delete dictionary unexpected exception occured */
	public static final String DELETE_ERROR_UNEXPECTED = "dictionary.delete.error.unexpected";
	/** Dictionary delete dictionary being checked out */
	public static final String DELETE_DICTIONARY_ERROR_CHECKED_OUT = "dictionary.delete.error.checkedOut";
	/** Dictionary delete dictionary associated to a study */
	public static final String DELETE_DICTIONARY_ERROR_ASSOCIATED_TO_STUDY = "dictionary.delete.error.associated.to.study";

	/** Dictionary missing value for date type */
	public static final String DICTIONARY_DATE_MISSING_ERROR = "dictionary.validation.date.missing.error";
	/** Dictionary invalid value for date type */
	public static final String DICTIONARY_DATE_INVALID_ERROR = "dictionary.validation.date.missing.error";

	/** Dictionary set state */
	public static final String SET_DICTIONARY_STATE = "dictionary.setstate";
	/** Invalid set dictionary state */
	public static final String INVALID_DICTIONARY_STATE = "dictionary.setstate.error.invalid.value";
	/** Dictionary set state OK message */
	public static final String SET_DICTIONARY_STATE_OK = "dictionary.setstate.info.ok";
	/** Dictionary set state unexpected error message */
	public static final String SET_DICTIONARY_STATE_ERROR_UNEXPECTED = "dictionary.setstate.error.unexpected";
	/** Dictionary set state already in state message */
	public static final String SET_DICTIONARY_STATE_ALREADY_IN_STATE = "dictionary.setstate.warn.instatealready";
	/** Dictionary set state comment invalid message */
	public static final String SET_DICTIONARY_STATE_COMMENT_INVALID = "dictionary.setstate.error.comment.invalid";
	/** Dictionary set state dictionary checked out error message */
	public static final String SET_DICTIONARY_STATE_ERROR_CHECKED_OUT = "dictionary.setstate.error.checkedout";
	/** Dictionary missing state */
	public static final String SET_DICTIONARY_STATE_MISSING_STATE = "dictionary.setstate.error.missingstate";
	/** Dictionary set state dictionary not found error message */
	public static final String SET_DICTIONARY_STATE_ERROR_DICTIONARY_NOT_FOUND = "dictionary.setstate.error.dictionary.not.found";
	/** Dictionary user does not have correct privileges */
	public static final String SET_DICTIONARY_STATE_ERROR_PRIVILEGE_REQUIRED = "dictionary.setstate.error.privilegeRequired";
	/** Dictionary concurrent update */
	public static final String SET_DICTIONARY_STATE_ERROR_CONCURRENT_UPDATE = "dictionary.setstate.error.optimistic.locking";
	/** Dictionary empty error */
	public static final String SET_DICTIONARY_STATE_ERROR_DICTIONARY_EMPTY = "dictionary.setstate.error.dictionary.empty";
	/** Dictionary contains empty codelists */
	public static final String SET_DICTIONARY_STATE_ERROR_CONTAINS_EMPTY_CODELISTS = "dictionary.setstate.error.empty.codelists";
	/** Dictionary pessimistic locking */
	public static final String SET_DICTIONARY_STATE_ERROR_PESSIMISTIC_LOCKING = "dictionary.setstate.error.pessimistic.locking";

	/** Dictionary update */
	public static final String UPDATE = "dictionary.update";
	/** Dictionary update OK message */
	public static final String UPDATE_OK = "dictionary.update.info.ok";
	/** Dictionary update dictionary not found error message */
	public static final String UPDATE_ERROR_DICTIONARY_NOT_FOUND = "dictionary.update.error.dictionary.not.found";
	/** Dictionary update dictionary name exists error message */
	public static final String UPDATE_ERROR_DICTIONARY_NAME_EXISTS = "dictionary.update.error.dictionary.name.exists";
	/** Dictionary update dictionary unexpected exception occured */
	public static final String UPDATE_ERROR_UNEXPECTED = "dictionary.update.error.unexpected";
	/** Dictionary update dictionary not checked out */
	public static final String UPDATE_ERROR_NOT_CHECKED_OUT = "dictionary.update.error.not.checkedout";
	/** Dictionary update dictionary not checked out to current user */
	public static final String UPDATE_ERROR_NOT_CHECKED_OUT_BY_USER = "dictionary.update.error.not.checkedout.user";
	/** Dictionary update dictionary user does not have correct privileges */
	public static final String UPDATE_ERROR_PRIVILEGE_REQUIRED = "dictionary.update.error.privilegeRequired";
	/** Dictionary update dictionary concurrent update */
	public static final String UPDATE_ERROR_CONCURRENT_UPDATE = "dictionary.update.error.optimistic.locking";
	/** Dictionary update dictionary codelist name invalid **/
	public static final String UPDATE_ERROR_INVALID_CODELIST_NAME = "dictionray.update.error.codelist.name.invalid";
	/** Dictionary update dictionary Term name invalid **/
	public static final String UPDATE_ERROR_INVALID_TERM_NAME = "dictionary.update.error.term.name.invalid";
	/** Dictionary update dictionary validation error **/
	public static final String UPDATE_ERROR_VALIDATION_ERROR = "dictionary.update.error.validation";
	/** Dictionary update dictionary codelist not extensible **/
	public static final String UPDATE_ERROR_CODELIST_NOT_EXTENSIBLE = "dictionary.update.error.codelist.not.extensible";
	/** Dictionary update dictionary Update terms remove non existing term IDs **/
	public static final String UPDATE_ERROR_INVALID_REMOVE_IDS = "dictionary.update.remove.ids.not.found";
	/** Dictionary update dictionary Update terms remove non existing parent term IDs **/
	public static final String UPDATE_ERROR_INVALID_REMOVE_PARENT_IDS = "dictionary.update.parent.remove.not.found";
	/** Dictionary update dictionary Update terms update parent term ID not found **/
	public static final String UPDATE_ERROR_PARENT_ID_MISSING = "dictionary.update.parent.remove.not.found";

	/** Dictionary update replace */
	public static final String UPDATE_REPLACE_PRIVILEGE_REQUIRED = "dictionary.updateReplace.error.privilegeRequired";
	/**
	 * The updateReplace keys parallel the updateAdd keys below, one key per failure case. Because
	 * the prefixes differ, the bundle needs a separate entry for each key in both groups.
	 */
	public static final String UPDATE_REPLACE_DICTIONARY_NOT_FOUND = "dictionary.updateReplace.error.dictionary.not.found";
	public static final String UPDATE_REPLACE_DICTIONARY_NOT_EDITABLE = "dictionary.updateReplace.error.dictionaryNotEditable";
	public static final String UPDATE_REPLACE_ERROR_UNEXPECTED = "dictionary.updateReplace.error.unexpected";
	public static final String UPDATE_REPLACE_ERROR_INVALID_WORKSHEET = "dictionary.updateReplace.error.invalid.worksheet";
	public static final String UPDATE_REPLACE_ERROR_NOT_CHECKED_OUT = "dictionary.updateReplace.error.not.checkedout";
	public static final String UPDATE_REPLACE_ERROR_NOT_CHECKED_OUT_BY_USER = "dictionary.updateReplace.error.not.checkedout.user";

	/** Dictionary add codelists */
	public static final String UPDATE_ADD = "dictionary.updateAdd";
	/** Dictionary add codelists OK */
	public static final String UPDATE_ADD_OK = "dictionary.updateAdd.info.ok";
	/** Dictionary add codelists error user privileges */
	public static final String UPDATE_ADD_PRIVILEGE_REQUIRED = "dictionary.updateAdd.error.privilegeRequired";
	/**
	 * This is the not-found case under the updateAdd prefix. It is a different key from
	 * UPDATE_REPLACE_DICTIONARY_NOT_FOUND and UPDATE_ERROR_DICTIONARY_NOT_FOUND, so each operation
	 * needs its own bundle entry.
	 */
	public static final String UPDATE_ADD_DICTIONARY_NOT_FOUND = "dictionary.updateAdd.error.dictionary.not.found";
	/** Dictionary add codelists dictionary not editable error */
	public static final String UPDATE_ADD_DICTIONARY_NOT_EDITABLE = "dictionary.updateAdd.error.dictionaryNotEditable";
	/** Dictionary add codelists error unexpected */
	public static final String UPDATE_ADD_ERROR_UNEXPECTED = "dictionary.updateAdd.error.unexpected";
	/** Dictionary add codelists invalid worksheet attempting to import */
	public static final String UPDATE_ADD_ERROR_INVALID_WORKSHEET = "dictionary.updateAdd.error.invalid.worksheet";
	/** Dictionary add codelists not checked out */
	public static final String UPDATE_ADD_ERROR_NOT_CHECKED_OUT = "dictionary.updateAdd.error.not.checkedout";
	/** Dictionary add codelists not checked out to current user */
	public static final String UPDATE_ADD_ERROR_NOT_CHECKED_OUT_BY_USER = "dictionary.updateAdd.error.not.checkedout.user";
	/** Dictionary add codelists no new codelist on worksheet */
	public static final String UPDATE_ADD_WARNING_NO_NEW_CODELISTS = "dictionary.updateAdd.warning.no.new.codelists";
	/** Dictionary add codelists unable to read dataset */
	public static final String UPDATE_UNABLE_TO_READ_DATASET = "dictionary.updateAdd.error.unabletoread.dataset";

	/** Dictionary checkin */
	public static final String CHECKIN = "dictionary.checkin";
	/** Dictionary checkin OK message */
	public static final String CHECKIN_OK = "dictionary.checkin.info.ok";
	/** Dictionary checkin dictionary not found error message */
	public static final String CHECKIN_ERROR_DICTIONARY_NOT_FOUND = "dictionary.checkin.error.dictionary.not.found";
	/** Dictionary checkin unexpected exception occured */
	public static final String CHECKIN_ERROR_UNEXPECTED = "dictionary.checkin.error.unexpected";
	/** Dictionary checkin dictionary not in checked-out state */
	public static final String CHECKIN_ERROR_NOT_IN_CHECKEDOUT_STATE = "dictionary.checkin.error.notCheckedOut";
	/** Dictionary checkin dictionary not checked-out to user */
	public static final String CHECKIN_ERROR_NOT_CHECKEDOUT_TO_USER = "dictionary.checkin.error.notCheckedOutByUser";
	/** Dictionary checkin dictionary user does not have correct privileges */
	public static final String CHECKIN_ERROR_PRIVILEGE_REQUIRED = "dictionary.checkin.error.privilegeRequired";
	/** Dictionary checkin dictionary checkin comment invalid */
	public static final String CHECKIN_COMMENT_INVALID = "dictionary.checkin.error.comment.invalid";
	/** Dictionary checkin dictionary pessimistic locking */
	public static final String CHECKIN_ERROR_PESSIMISTIC_LOCKING = "dictionary.checkin.error.pessimistic.locking";

	/** Dictionary checkout */
	public static final String CHECKOUT = "dictionary.checkout";
	/** Dictionary checkout OK message */
	public static final String CHECKOUT_OK = "dictionary.checkout.info.ok";
	/** Dictionary checkout already checked out */
	public static final String CHECKOUT_WARN_ALREADY_CHECKED_OUT = "dictionary.checkout.warn.alreadyCheckedOut";
	/** Dictionary checkout dictionary not found error message */
	public static final String CHECKOUT_ERROR_DICTIONARY_NOT_FOUND = "dictionary.checkout.error.dictionary.not.found";
	/** Dictionary checkout unexpected exception occured */
	public static final String CHECKOUT_ERROR_UNEXPECTED = "dictionary.checkout.error.unexpected";
	/** Dictionary checkout dictionary checked out to another user */
	public static final String CHECKOUT_ERROR_CHECKEDOUT_TO_ANOTHER_USER = "dictionary.checkout.error.checkedOutToAnotherUser";
	/** Dictionary checkout dictionary not editable */
	public static final String CHECKOUT_ERROR_NOT_EDITABLE = "dictionary.checkout.error.dictionaryNotEditable";
	/** Dictionary checkout dictionary user does not have correct privileges */
	public static final String CHECKOUT_ERROR_PRIVILEGE_REQUIRED = "dictionary.checkout.error.privilegeRequired";
	/** Dictionary checkout dictionary pessimistic locking */
	public static final String CHECKOUT_ERROR_PESSIMISTIC_LOCKING = "dictionary.checkout.error.pessimistic.locking";

	/** Dictionary undo checkout */
	public static final String UNDO_CHECKOUT = "dictionary.undoCheckout";
	/** Dictionary undo checkout OK message */
	public static final String UNDO_CHECKOUT_OK = "dictionary.undoCheckout.info.ok";
	/** Dictionary undo checkout dictionary not found error message */
	public static final String UNDO_CHECKOUT_ERROR_DICTIONARY_NOT_FOUND = "dictionary.undoCheckout.error.dictionary.not.found";
	/** Dictionary undo checkout unexpected exception occured */
	public static final String UNDO_CHECKOUT_ERROR_UNEXPECTED = "dictionary.undoCheckout.error.unexpected";
	/** Dictionary undo checkout dictionary not checked out */
	public static final String UNDO_CHECKOUT_ERROR_NOT_CHECKED_OUT = "dictionary.undoCheckout.error.notCheckedOut";
	/** Dictionary undo checkout dictionary user does not have correct privileges */
	public static final String UNDO_CHECKOUT_ERROR_PRIVILEGE_REQUIRED = "dictionary.undoCheckout.error.privilegeRequired";
	/** Dictionary undo checkout dictionary pessimistic locking */
	public static final String UNDO_CHECKOUT_ERROR_PESSIMISTIC_LOCKING = "dictionary.undoCheckout.error.pessimistic.locking";

	/** Revert state */
	public static final String REVERT_STATE = "dictionary.revertState";
	/** Revert state state OK message */
	public static final String REVERT_STATE_OK = "dictionary.revertState.info.ok";
	/** Revert state not found error message */
	public static final String REVERT_STATE_ERROR_DICTIONARY_NOT_FOUND = "dictionary.revertState.error.dictionary.not.found";
	/** Revert state checked out error message */
	public static final String REVERT_STATE_ERROR_CHECKED_OUT = "dictionary.revertState.error.checkedout";
	/** Revert state user does not have correct privileges */
	public static final String REVERT_STATE_ERROR_PRIVILEGE_REQUIRED = "dictionary.revertState.error.privilegeRequired";
	/** Revert state unexpected error message */
	public static final String REVERT_STATE_ERROR_UNEXPECTED = "dictionary.revertState.error.unexpected";
	/** Revert state state dictionary not editable error */
	public static final String REVERT_STATE_ERROR_NOT_EDITABLE = "dictionary.revertState.error.DictionaryNotEditable";
	/** Revert state state dictionary not published error */
	public static final String REVERT_STATE_ERROR_NOT_PUBLISHED = "dictionary.revertState.error.DictionaryNotPublished";
	/** Revert state comment invalid message */
	public static final String REVERT_STATE_COMMENT_INVALID = "dictionary.revertState.error.comment.invalid";
	/** Revert state state concurrent update error */
	public static final String REVERT_STANDARD_STATE_ERROR_CONCURRENT_UPDATE = "dictionary.revertState.error.optimistic.locking";
	/** Revert state state pessimistic locking */
	public static final String REVERT_STATE_PESSIMISTIC_LOCKING = "dictionary.revertState.error.pessimistic.locking";

	/** Error bundle key for external dictionary duplicates */
	public static final String EXTERNAL_DICTIONARY_EXISTS = "external.dictionary.error.name.exists";
	/** Error bundle key for external dictionary shortname is invalid */
	public static final String EXTERNAL_DICTIONARY_INVALID_SHORTNAME = "external.dictionary.error.invalid.shortname";
	/** Error bundle key for external dictionary shortname is in use */
	public static final String EXTERNAL_DICTIONARY_SHORTNAME_INUSE = "external.dictionary.error.inuse.shortname";
	/** Error bundle key for external dictionary associated with a study */
	public static final String EXTERNAL_DICTIONARY_ASSOCIATED_WITH_STUDY = "external.dictionary.delete.error.associatedWithStudy";
	/** Error bundle key for external dictionary invalid shortname change */
	public static final String EXTERNAL_DICTIONARY_INVALID_SHORTNAME_CHANGE = "external.dictionary.error.invalid.shortname.change";
	/** Error bundle key for external dictionary shortname can not be found */
	public static final String EXTERNAL_DICTIONARY_GET_ERROR_NOT_FOUND = "external.dictionary.error.get.not.found";

	/** External dictionary delete */
	public static final String DELETE_EXTERNAL_DICTIONARY = "external.dictionary.delete";
	/** External dictionary delete OK message */
	public static final String DELETE_EXTERNAL_DICTIONARY_OK = "external.dictionary.delete.info.ok";
	/** External dictionary delete dictionary not found error message */
	public static final String DELETE_ERROR_EXTERNAL_DICTIONARY_NOT_FOUND = "external.dictionary.delete.error.dictionary.not.found";
	/** External dictionary delete dictionary user does not have correct privileges */
	public static final String DELETE_ERROR_EXTERNAL_DICTIONARY_PRIVILEGE_REQUIRED = "external.dictionary.delete.error.privilegeRequired";
	/** External dictionary delete dictionary unexpected exception occured */
	public static final String DELETE_ERROR_EXTERNAL_DICTIONARY_UNEXPECTED = "external.dictionary.delete.error.unexpected";

	/** External dictionary create */
	public static final String CREATE_EXTERNAL_DICTIONARY = "external.dictionary.create";
	/** External dictionary create OK */
	public static final String CREATE_EXTERNAL_DICTIONARY_OK = "external.dictionary.create.info.ok";
	/** External dictionary create error user privileges */
	public static final String CREATE_ERROR_EXTERNAL_DICTIONARY_PRIVILEGE_REQUIRED = "external.dictionary.create.error.privilegeRequired";
	/**
	 * Create has three distinct failure keys: unexpected, not created and duplicate. Each needs
	 * its own entry in the bundle.
	 */
	public static final String CREATE_ERROR_EXTERNAL_DICTIONARY_UNEXPECTED = "external.dictionary.create.error.unexpected";
	public static final String CREATE_ERROR_EXTERNAL_DICTIONARY_NOT_CREATED = "external.dictionary.create.error.not.created";
	public static final String CREATE_ERROR_EXTERNAL_DICTIONARY_DUPLICATE = "external.dictionary.create.error.duplicate";

	/** External dictionary update */
	public static final String UPDATE_EXTERNAL_DICTIONARY = "external.dictionary.update";
	/** External dictionary update OK */
	public static final String UPDATE_EXTERNAL_DICTIONARY_OK = "external.dictionary.update.info.ok";
	/** External dictionary update error user privileges */
	public static final String UPDATE_ERROR_EXTERNAL_DICTIONARY_PRIVILEGE_REQUIRED = "external.dictionary.update.error.privilegeRequired";
	/**
	 * The update duplicate key is separate from the create duplicate key and from
	 * EXTERNAL_DICTIONARY_EXISTS. All three must be present in the bundle.
	 */
	public static final String UPDATE_ERROR_EXTERNAL_DICTIONARY_UNEXPECTED = "external.dictionary.update.error.unexpected";
	public static final String UPDATE_ERROR_EXTERNAL_DICTIONARY_DUPLICATE = "external.dictionary.update.error.duplicate";

	/** Warning when there are no items added to an external dictionary */
	public static final String NO_ITEMS_ADDED = "external.dictionary.warning.create.all.exists";

	/** Warning when there are no items in the external dictionary are modified */
	public static final String NO_ITEMS_CHANGED = "external.dictionary.warning.update.nochanges";

	/**
	 * This key uses the external.dictionary.import prefix rather than dictionary.import. Its entry
	 * therefore belongs with the external dictionary part of the bundle.
	 */
	public static final String IMPORT_INVALID_EXTERNAL_DICTIONARY_ACTION = "external.dictionary.import.error.invalid.action";

	/**
	 * The validation keys share the dictionary.validation.error prefix. Duplicate checks are split
	 * by what repeats: a term, a term name or a codelist, each with its own key.
	 */
	public static final String VALIDATION_DICTIONARY_EMPTY = "dictionary.validation.error.dictionary.empty";
	public static final String VALIDATION_CODELIST_NAME_MISSING = "dictionary.validation.error.codelist.name.missing";
	public static final String VALIDATION_TERM_NAME_MISSING = "dictionary.validation.error.term.name.missing";
	public static final String VALIDATION_CODELIST_EMPTY = "dictionary.validation.error.codelist.empty";
	public static final String VALIDATION_DUPLICATE_TERM = "dictionary.validation.error.duplicate.term";
	public static final String VALIDATION_DUPLICATE_TERM_NAME = "dictionary.validation.error.duplicate.term.name";
	public static final String VALIDATION_DUPLICATE_CODELIST = "dictionary.validation.error.duplicate.codelist";

	/**
	 * Term ordering errors have separate keys for display order and rank order.
	 */
	public static final String VALIDATION_ERROR_TERM_DISPLAY_ORDER = "dictionary.validation.error.term.display.order";
	public static final String VALIDATION_ERROR_TERM_RANK_ORDER = "dictionary.validation.error.term.rank.order";

	/**
	 * These spreadsheet keys live under the dictionary.update prefix. Only one constant here
	 * refers to a required file and the other to its format, so each case gets its own message.
	 */
	public static final String EXCEL_FILE_REQUIRED = "dictionary.update.error.excel.file.required";
	public static final String EXCEL_FORMAT_INVALID = "dictionary.update.error.excel.invalid.format";

	/**
	 * Only the base name is set here. Encoding, cache and fallback behaviour stay at the
	 * ResourceBundleMessageSource defaults.
	 */
	public DictionaryMessages() {

		// The bundle base name comes from this class's package, so the properties file must sit
		// beside the class on the classpath. Here the name becomes
		// "com.ralnoro.lsaf.svcs.clinical.dictionary.client.messages", which Spring resolves as
		// messages.properties in that package folder, plus locale variants such as
		// messages_fr.properties. Moving the class to another package moves the expected bundle
		// location with it.
		this.setBasename(DictionaryMessages.class.getPackage().getName() + ".messages");
	}

	public static MessageSourceAccessor getAccessor() {

		// Every call builds a fresh DictionaryMessages, so each accessor has its own message
		// source and loads and caches the bundle separately. When no locale is passed,
		// MessageSourceAccessor uses the current locale from Spring's LocaleContextHolder. A key
		// with no entry in the bundle raises NoSuchMessageException unless the caller supplies a
		// default message.
		return new MessageSourceAccessor(new DictionaryMessages());
	}

}
